/*
 * Forwards a descriptor read to the client, status before value, tagged with the callback's device
 * address.
 */
package network.columba.app.rns.host.ble.client

import android.bluetooth.BluetoothGattDescriptor

internal suspend fun notifyDescriptorRead(
  client: BleGattClient,
  callback: BleGattClient.GattCallback,
  descriptor: BluetoothGattDescriptor,
  status: Int,
  value: ByteArray,
) {
  client.handleDescriptorRead(callback.address, descriptor, status, value)
}
