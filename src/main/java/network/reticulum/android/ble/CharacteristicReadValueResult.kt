/*
 * Settles the client's pending read deferred from a read callback that reports only a status,
 * taking the bytes from the characteristic's stored value.
 */
package network.reticulum.android.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

/**
 * Completes the pending read from the characteristic's stored value, or fails it.
 */
internal class CharacteristicReadValueResult(
    private val status: Int,
    private val characteristic: BluetoothGattCharacteristic,
    private val client: BleGattClient,
) {
    suspend operator fun invoke() {
        // Any status other than GATT_SUCCESS fails the read, with that status in the message.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            val value = characteristic.value
            // Success with a null stored value is treated as a failure, so the waiter never
            // receives null; with no pending read, the safe calls do nothing.
            if (value != null) {
                client.pendingReadDeferred?.complete(value)
            } else {
                client.pendingReadDeferred?.completeExceptionally(
                    IllegalStateException("Characteristic read returned null value")
                )
            }
        } else {
            client.pendingReadDeferred?.completeExceptionally(
                IllegalStateException("Characteristic read failed: status=$status")
            )
        }
    }
}
