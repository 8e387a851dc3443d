package network.reticulum.storage

/**
 * Platform-agnostic per-destination announce ratchet store.
 *
 * Persists a ratchet blob per destination hash.
 */
interface DestinationRatchetStore {
    /**
     * Load the ratchet blob for a destination, or null if none is stored.
     */
    fun load(destHash: ByteArray): ByteArray?

    /**
     * Save the ratchet blob for a destination.
     */
    fun save(destHash: ByteArray, data: ByteArray)

    /**
     * Delete the ratchet blob for a destination.
     */
    fun delete(destHash: ByteArray)
}
