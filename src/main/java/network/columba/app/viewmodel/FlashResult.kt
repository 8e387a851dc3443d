/*
 * Outcome of a flash run: success with optional device info, failure with message text, or
 * cancellation.
 */
package network.columba.app.viewmodel

import network.columba.app.rns.host.flasher.FlashText
import network.columba.app.rns.host.flasher.RNodeDeviceInfo

/**
 * Result of a flash operation.
 */
sealed class FlashResult {
    data class Success(
        val deviceInfo: RNodeDeviceInfo?,
    ) : FlashResult()

    data class Failure(
        val error: FlashText,
    ) : FlashResult()

    /**
     * A single object, since cancellation carries no data.
     */
    data object Cancelled : FlashResult()
}
