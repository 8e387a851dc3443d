/*
 * Forwards the discovered services for the given GATT handle to the client, keyed by the
 * callback's address.
 */
package network.columba.app.rns.host.ble.client

import android.bluetooth.BluetoothGatt

internal suspend fun notifyServicesDiscovered(
  client: BleGattClient,
  callback: BleGattClient.GattCallback,
  gatt: BluetoothGatt,
  status: Int,
) {
  client.handleServicesDiscovered(callback.address, gatt, status)
}
