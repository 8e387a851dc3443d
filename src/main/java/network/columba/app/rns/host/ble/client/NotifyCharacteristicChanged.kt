/*
 * Forwards a characteristic change and its new value to the client, keyed by the callback's device
 * address, without suspending.
 */
package network.columba.app.rns.host.ble.client

import android.bluetooth.BluetoothGattCharacteristic

internal fun notifyCharacteristicChanged(
  client: BleGattClient,
  callback: BleGattClient.GattCallback,
  characteristic: BluetoothGattCharacteristic,
  value: ByteArray,
) {
  client.handleCharacteristicChanged(callback.address, characteristic, value)
}
