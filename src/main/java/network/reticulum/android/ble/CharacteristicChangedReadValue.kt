/*
 * Handles a characteristic-changed event that carries no payload. It reads the value stored on the
 * characteristic and sends it, with the device address, to the client's received-data flow.
 */
package network.reticulum.android.ble

import android.bluetooth.BluetoothGattCharacteristic
import network.reticulum.interfaces.ble.BLEConstants

/**
 * Forwards a TX characteristic notification using the characteristic's stored value.
 */
internal class CharacteristicChangedReadValue(
    private val characteristic: BluetoothGattCharacteristic,
    private val client: BleGattClient,
    private val callback: BleGattClient.GattCallback,
) {
    suspend operator fun invoke() {
        if (characteristic.uuid == BLEConstants.TX_CHAR_UUID) {
            val value = characteristic.value
            // A null stored value emits nothing.
            if (value != null) {
                client._dataReceived.tryEmit(Pair(callback.address, value))
            }
        }
    }
}
