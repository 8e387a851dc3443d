/*
 * Asks Android to switch the GATT connection to high connection priority.
 */
package network.reticulum.android.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt

/**
 * Requests high connection priority on the GATT connection.
 */
internal class ConnectionPriorityRequest(
    private val gatt: BluetoothGatt,
) {
    @SuppressLint("MissingPermission")
    suspend operator fun invoke(): Boolean {
        // Returns true when the request was submitted; the priority change itself is not awaited
        // here.
        return gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
    }
}
