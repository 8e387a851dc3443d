/*
 * Resolves the pending RSSI request with the reading on success, or fails it with the status
 * otherwise.
 */
package network.reticulum.android.ble

import android.bluetooth.BluetoothGatt

internal fun handleReadRemoteRssi(status: Int, client: BleGattClient, rssi: Int) {
    if (status == BluetoothGatt.GATT_SUCCESS) {
        client.pendingRssiDeferred?.complete(rssi)
    } else {
        client.pendingRssiDeferred?.completeExceptionally(
            IllegalStateException("readRemoteRssi failed: status=$status")
        )
    }
}
