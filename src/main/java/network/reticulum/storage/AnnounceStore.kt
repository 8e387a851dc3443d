package network.reticulum.storage

import network.reticulum.common.ByteArrayKey

/**
 * Platform-agnostic announce storage.
 *
 * Stores raw announce packets for path response retransmission.
 */
interface AnnounceStore {
    /**
     * Cache an announce packet.
     *
     * @param packetHash The packet hash
     * @param raw The complete raw packet
     * @param interfaceName The interface that received the announce
     */
    fun cacheAnnounce(packetHash: ByteArray, raw: ByteArray, interfaceName: String)

    /**
     * Get a cached announce packet.
     *
     * @return Pair of (raw bytes, interface name) or null if not found
     */
    fun getAnnounce(packetHash: ByteArray): Pair<ByteArray, String>?

    /**
     * Remove a cached announce.
     */
    fun removeAnnounce(packetHash: ByteArray)

    /**
     * Remove all announces except those with the specified hashes.
     */
    fun removeAllExcept(activeHashes: Set<ByteArrayKey>)
}
