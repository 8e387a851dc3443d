/*
 * Suspends while the client processes a descriptor write status for the callback's device address.
 */
package network.columba.app.rns.host.ble.client

import android.bluetooth.BluetoothGattDescriptor

internal suspend fun notifyDescriptorWrite(
  client: BleGattClient,
  callback: BleGattClient.GattCallback,
  descriptor: BluetoothGattDescriptor,
  status: Int,
) {
  client.handleDescriptorWrite(callback.address, descriptor, status)
}
