/*
 * Suspends while the client handles a characteristic write status for the device address held by
 * the callback.
 */
package network.columba.app.rns.host.ble.client

import android.bluetooth.BluetoothGattCharacteristic

internal suspend fun notifyCharacteristicWrite(
  client: BleGattClient,
  callback: BleGattClient.GattCallback,
  characteristic: BluetoothGattCharacteristic,
  status: Int,
) {
  client.handleCharacteristicWrite(callback.address, characteristic, status)
}
