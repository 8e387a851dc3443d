package network.reticulum.storage

import network.reticulum.discovery.DiscoveredInterface

/**
 * Platform-agnostic discovered interface storage.
 *
 * Persists discovered remote interfaces.
 */
interface DiscoveryStore {
    /**
     * Load all discovered interfaces.
     */
    fun loadAllDiscovered(): List<DiscoveredInterface>

    /**
     * Insert or update a discovered interface.
     */
    fun upsertDiscovered(info: DiscoveredInterface)

    /**
     * Look up a single discovered interface by discovery hash.
     */
    fun getDiscovered(discoveryHash: ByteArray): DiscoveredInterface?

    /**
     * Remove entries older than the given threshold.
     */
    fun removeOlderThan(thresholdSeconds: Long)

    /**
     * Remove a single discovered interface by discovery hash.
     */
    fun removeDiscovered(discoveryHash: ByteArray)
}
