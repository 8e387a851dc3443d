package network.columba.app.data.util

import java.security.MessageDigest

/**
 * Utility functions for hashing operations.
 */
object HashUtils {
    private val HEX_CHARS = "0123456789abcdef".toCharArray()

    /**
     * Compute identity hash from a public key.
     * Identity hash = first 16 bytes of SHA-256 hash of public key, as a lowercase hex string.
     */
    fun computeIdentityHash(publicKey: ByteArray): String {
        val sha256 = MessageDigest.getInstance("SHA-256")
        // SHA-256 yields 32 bytes; copyOf(16) keeps the first 16, so the hash is always 32
        // lowercase hex characters.
        return sha256.digest(publicKey).copyOf(16).toHexString()
    }

    /**
     * Convert a ByteArray to a hex string.
     */
    fun ByteArray.toHexString(): String {
        // Two hex characters per byte, high nibble first.
        val result = CharArray(size * 2)
        for (i in indices) {
            // Byte is signed, so masking with 0xff maps e.g. -1 to 255 ("ff"); without it, ushr 4
            // would index far past HEX_CHARS.
            val byte = this[i].toInt() and 0xff
            result[i * 2] = HEX_CHARS[byte ushr 4]
            result[i * 2 + 1] = HEX_CHARS[byte and 0x0F]
        }
        return String(result)
    }

    /**
     * Convert a List<Byte> to a hex string.
     */
    fun List<Byte>.toHexString(): String {
        val result = CharArray(size * 2)
        for (i in indices) {
            val byte = this[i].toInt() and 0xff
            result[i * 2] = HEX_CHARS[byte ushr 4]
            result[i * 2 + 1] = HEX_CHARS[byte and 0x0F]
        }
        return String(result)
    }
}
