package network.columba.app.rns.api.util

/**
 * Hex string encoding and decoding utilities.
 */

/** Convert this byte array to a lowercase hex string. */
fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

/**
 * Convert this hex string to a byte array.
 *
 * @throws IllegalArgumentException if the string length is odd.
 */
fun String.hexToBytes(): ByteArray {
    require(length % 2 == 0) { "Hex string must have even length: \"${take(32)}\" (length=$length)" }
    // A non-hex pair throws NumberFormatException; toByte wraps, so "ff" becomes -1.
    return chunked(2).map { it.toInt(16).toByte() }.toByteArray()
}
