package network.reticulum.android.ble

import android.bluetooth.BluetoothGatt
import android.util.Log

// Disconnects and closes a GATT connection that timed out, logging any failure.
internal fun closeTimedOutGatt(gatt: BluetoothGatt) {
    // close runs only if disconnect returns without throwing; either exception is logged, not
    // rethrown.
    try {
        gatt.disconnect()
        gatt.close()
    } catch (e: Exception) {
        Log.e("BleGattClient", "Error closing timed-out connection", e)
    }
}
