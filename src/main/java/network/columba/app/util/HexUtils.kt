package network.columba.app.util

/** Lowercase hex for the hashes and keys that the UI and settings carry as text. */
object HexUtils {
    fun toHexString(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
