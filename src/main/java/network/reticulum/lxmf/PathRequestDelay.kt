package network.reticulum.lxmf

import kotlinx.coroutines.delay
import network.reticulum.destination.Destination
import network.reticulum.transport.Transport

/**
 * Waits briefly, then asks the transport layer to request a path to the
 * destination.
 */
internal suspend fun requestPathAfterDelay(destination: Destination) {
    // Suspends for 500 ms without blocking a thread before sending the path request.
    delay(500)
    Transport.requestPath(destination.hash)
}
