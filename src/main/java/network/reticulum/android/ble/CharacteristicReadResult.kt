package network.reticulum.android.ble

import android.bluetooth.BluetoothGatt

/**
 * Completes the pending read with the delivered value, or fails it on a non-success status.
 */
internal class CharacteristicReadResult(
    private val status: Int,
    private val client: BleGattClient,
    private val value: ByteArray,
) {
    suspend operator fun invoke() {
        // Read once so both branches act on the same pending read; null means nothing is waiting,
        // and the result is dropped.
        val deferred = client.pendingReadDeferred
        if (status == BluetoothGatt.GATT_SUCCESS) {
            deferred?.complete(value)
        } else {
            deferred?.completeExceptionally(
                IllegalStateException("Characteristic read failed: status=$status")
            )
        }
    }
}
