package network.reticulum.storage

import network.reticulum.common.ByteArrayKey

/**
 * Storage interface for packet deduplication hashes.
 * Allows platform-specific persistence implementations.
 */
interface PacketHashStore {
    /**
     * Load packet hashes from storage.
     * @return Pair of (packetHashes, hashlistPrev)
     */
    fun loadAll(): Pair<Set<ByteArrayKey>, Set<ByteArrayKey>>

    /**
     * Save packet hashes to storage.
     */
    fun saveAll(hashes: Set<ByteArrayKey>, generation: Int)

    /**
     * Clear all stored packet hashes.
     */
    fun clear()
}
