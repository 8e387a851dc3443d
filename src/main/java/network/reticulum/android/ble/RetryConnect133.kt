/*
 * Waits out the backoff, reconnects with the next retry number, and reports a failed attempt, with
 * its message, on the client's failure flow.
 */
package network.reticulum.android.ble

import kotlinx.coroutines.delay

internal suspend fun retryConnect133(client: BleGattClient, backoffMs: Long, address: String, nextRetry: Int) {
    delay(backoffMs)
    val result = client.connect(address, nextRetry)
    if (result.isFailure) {
        val e = result.exceptionOrNull()
        client._connectionFailed.tryEmit(address to "GATT 133: retry $nextRetry failed: ${e?.message}")
    }
}
