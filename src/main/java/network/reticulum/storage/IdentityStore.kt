package network.reticulum.storage

import network.reticulum.common.ByteArrayKey
import network.reticulum.identity.Identity

/**
 * Platform-agnostic identity storage.
 *
 * Stores known destinations and ratchet keys for peer identity resolution.
 */
interface IdentityStore {
    /**
     * Get known destination data.
     */
    fun getKnownDestination(destHash: ByteArray): Identity.IdentityData?

    /**
     * Insert or update known destination data.
     */
    fun upsertKnownDestination(destHash: ByteArray, data: Identity.IdentityData)

    /**
     * Get ratchet for a destination.
     *
     * @return Pair of (ratchet bytes, timestampMs) or null if not found
     */
    fun getRatchet(destHash: ByteArray): Pair<ByteArray, Long>?

    /**
     * Insert or update ratchet for a destination.
     */
    fun upsertRatchet(destHash: ByteArray, ratchet: ByteArray, timestampMs: Long)

    /**
     * Remove expired ratchets older than maxAgeMs.
     */
    fun removeExpiredRatchets(maxAgeMs: Long)

    /**
     * Get count of known destinations.
     */
    fun knownDestinationCount(): Int

    /**
     * Get all known destinations.
     * Returns the full hash and identity data for each known destination.
     */
    fun loadAllKnownDestinations(): Map<ByteArrayKey, Identity.IdentityData>
}
