package network.reticulum.android.ble

/**
 * Completes the pending write with the GATT status.
 */
internal class CharacteristicWriteResult(
    private val client: BleGattClient,
    private val status: Int,
) {
    suspend operator fun invoke() {
        // The raw status is passed through, so the waiter must check it for failure.
        client.pendingWriteDeferred?.complete(status)
    }
}
