/*
 * Passes a changed MTU and its status to the client by the callback's address.
 */
package network.columba.app.rns.host.ble.client

internal suspend fun notifyMtuChanged(
  client: BleGattClient,
  callback: BleGattClient.GattCallback,
  mtu: Int,
  status: Int,
) {
  client.handleMtuChanged(callback.address, mtu, status)
}
