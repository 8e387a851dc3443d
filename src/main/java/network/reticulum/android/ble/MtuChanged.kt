/*
 * Records a successful MTU change as usable payload and publishes it, so an MTU of 185 is stored
 * and emitted as 182.
 */
package network.reticulum.android.ble

import android.bluetooth.BluetoothGatt
import kotlinx.coroutines.sync.withLock

internal suspend fun handleMtuChanged(
    status: Int,
    mtu: Int,
    client: BleGattClient,
    callback: BleGattClient.GattCallback,
) {
    if (status == BluetoothGatt.GATT_SUCCESS) {
        // Usable payload is the MTU minus the 3-byte ATT header.
        val gattPayload = mtu - 3
        client.connectionsMutex.withLock {
            client.connections[callback.address]?.mtu = gattPayload
        }
        client._mtuChanged.tryEmit(callback.address to gattPayload)
    }
    // This runs regardless of status and passes the raw MTU, not the payload.
    client.pendingMtuDeferred?.complete(mtu)
}
