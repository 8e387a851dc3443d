/*
 * Invoked once per characteristic-changed event that carries its own payload. It pushes that
 * payload to the client's received-data flow, tagged with the callback's device address.
 */
package network.reticulum.android.ble

import android.bluetooth.BluetoothGattCharacteristic
import network.reticulum.interfaces.ble.BLEConstants

/**
 * Forwards a TX characteristic notification with the delivered value.
 */
internal class CharacteristicChangedForward(
    private val characteristic: BluetoothGattCharacteristic,
    private val client: BleGattClient,
    private val callback: BleGattClient.GattCallback,
    private val value: ByteArray,
) {
    suspend operator fun invoke() {
        // Notifications from any other characteristic are dropped.
        if (characteristic.uuid == BLEConstants.TX_CHAR_UUID) {
            client._dataReceived.tryEmit(Pair(callback.address, value))
        }
    }
}
