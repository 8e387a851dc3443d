/*
 * Reacts to a GATT connection state callback for one address by picking one of three cases in
 * order: a successful connect, error status 133, or a disconnect. On connect it cancels the
 * entry's pending connection job under connectionsMutex. It then asks for high connection priority
 * on the main thread when permission allows, and hands off to setupConnection. Because 133 is
 * tested before the disconnect case, a disconnect carrying status 133 goes only to handleError133
 * and skips the removal below.
 */
package network.reticulum.android.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun handleConnectionStateChange(
    status: Int,
    newState: Int,
    callback: BleGattClient.GattCallback,
    client: BleGattClient,
    gatt: BluetoothGatt,
) {
    when {
        status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED -> {
            Log.d("BleGattClient", "Connected to ${callback.address}")

            client.connectionsMutex.withLock {
                client.connections[callback.address]?.connectionJob?.cancel()
                client.connections[callback.address]?.connectionJob = null
            }

            // Request high priority for fast post-connect setup.
            try {
                if (client.hasConnectPermission()) {
                    withContext(Dispatchers.Main) {
                        gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
                    }
                }
            } catch (e: SecurityException) {
                Log.e("BleGattClient", "Permission denied requesting connection priority", e)
            }

            client.setupConnection(callback.address, gatt)
        }

        status == 133 -> {
            // Android error 133: GATT_ERROR - generic connection failure
            client.handleError133(callback.address, gatt)
        }

        newState == BluetoothProfile.STATE_DISCONNECTED -> {
            Log.d("BleGattClient", "Disconnected from ${callback.address} (status: $status)")

            // Removing the entry and cancelling its job under the lock keeps the address out of
            // the map before the disconnect is emitted.
            client.connectionsMutex.withLock {
                client.connections.remove(callback.address)?.connectionJob?.cancel()
            }

            withContext(Dispatchers.Main) {
                closeGatt(gatt, callback)
            }
            client._disconnected.tryEmit(callback.address)
        }
    }
}
