/*
 * Passes a characteristic read result, with its value and status, to the client under the
 * callback's device address.
 */
package network.columba.app.rns.host.ble.client

import android.bluetooth.BluetoothGattCharacteristic

internal suspend fun notifyCharacteristicRead(
  client: BleGattClient,
  callback: BleGattClient.GattCallback,
  characteristic: BluetoothGattCharacteristic,
  value: ByteArray,
  status: Int,
) {
  client.handleCharacteristicRead(callback.address, characteristic, value, status)
}
