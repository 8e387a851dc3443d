package network.reticulum.destination

import network.reticulum.crypto.Hashes

/** Reticulum destination addressing. */
object Destination {
    private const val NAME_HASH_BYTES = 10

    /**
     * The destination hash of an identity for "appName.aspect1.aspect2…": the truncated hash of the
     * name hash (the first 10 bytes of SHA-256 of the full name) followed by the identity hash.
     */
    fun hash(
        identityHash: ByteArray,
        appName: String,
        vararg aspects: String,
    ): ByteArray {
        val nameHash = Hashes.fullHash((listOf(appName) + aspects).joinToString(".").encodeToByteArray()).copyOf(NAME_HASH_BYTES)
        return Hashes.truncatedHash(nameHash + identityHash)
    }
}
