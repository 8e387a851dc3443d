package network.reticulum.crypto

import java.security.MessageDigest

/** Reticulum's hashes: SHA-256, and its first 16 bytes as the truncated hash of identities and destinations. */
object Hashes {
    private const val TRUNCATED_HASH_BYTES = 16

    fun fullHash(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)

    fun truncatedHash(data: ByteArray): ByteArray = fullHash(data).copyOf(TRUNCATED_HASH_BYTES)
}
