/*
 * Hands a connection state change, with its status and new state, to the client under the
 * callback's device address.
 */
package network.columba.app.rns.host.ble.client

import android.bluetooth.BluetoothGatt

internal suspend fun notifyConnectionStateChange(
  client: BleGattClient,
  callback: BleGattClient.GattCallback,
  gatt: BluetoothGatt,
  status: Int,
  newState: Int,
) {
  client.handleConnectionStateChange(callback.address, gatt, status, newState)
}
