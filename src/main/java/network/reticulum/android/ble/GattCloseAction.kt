/*
 * Releases the GATT client for one device, catching and logging any exception so close errors do
 * not propagate to the caller.
 */
package network.reticulum.android.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.util.Log

/**
 * Closes the GATT connection, logging any failure.
 */
internal class GattCloseAction(
    private val gatt: BluetoothGatt,
    private val callback: BleGattClient.GattCallback,
) {
    @SuppressLint("MissingPermission")
    suspend operator fun invoke() {
        try {
            gatt.close()
        } catch (e: Exception) {
            // The log names the device by the callback's address.
            Log.e("BleGattClient", "Error closing gatt for ${callback.address}", e)
        }
    }
}
