/*
 * Closes a GATT handle after a 133 failure, logging instead of rethrowing any exception from
 * close.
 */
package network.reticulum.android.ble

import android.bluetooth.BluetoothGatt
import android.util.Log

internal fun closeGattAfter133(gatt: BluetoothGatt, address: String) {
    try {
        gatt.close()
    } catch (e: Exception) {
        Log.e("BleGattClient", "Error closing gatt after 133 for $address", e)
    }
}
