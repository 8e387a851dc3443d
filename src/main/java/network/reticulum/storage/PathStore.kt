package network.reticulum.storage

import network.reticulum.common.ByteArrayKey
import network.reticulum.transport.PathEntry

/**
 * Platform-agnostic path storage.
 *
 * Platform implementations provide actual persistence.
 */
interface PathStore {
    /**
     * Load all paths from storage.
     */
    fun loadAllPaths(): Map<ByteArrayKey, PathEntry>

    /**
     * Insert or update a path.
     */
    fun upsertPath(destHash: ByteArray, entry: PathEntry)

    /**
     * Remove a specific path.
     */
    fun removePath(destHash: ByteArray)

    /**
     * Remove all paths with timestamp older than threshold.
     *
     * @param timestampMs Unix timestamp in milliseconds
     */
    fun removeExpiredBefore(timestampMs: Long)
}
