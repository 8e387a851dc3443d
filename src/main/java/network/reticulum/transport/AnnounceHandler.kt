package network.reticulum.transport

import network.reticulum.identity.Identity

/**
 * Announce handler callback interface.
 *
 * Handlers are called when matching announces are received.
 */
interface AnnounceHandler {
    /**
     * Called when an announce is received that matches the handler's filter.
     *
     * @param destinationHash The destination hash from the announce
     * @param announcedIdentity The public identity from the announce
     * @param appData Application-specific data included in the announce
     * @return true if processing succeeded, false on error
     */
    fun handleAnnounce(
        destinationHash: ByteArray,
        announcedIdentity: Identity,
        appData: ByteArray?,
    ): Boolean
}
