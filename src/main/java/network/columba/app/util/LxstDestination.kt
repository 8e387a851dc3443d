package network.columba.app.util

import java.security.MessageDigest

/**
 * Derives a peer's Reticulum destination hashes from its identity hash, as Reticulum does: the
 * SHA-256 of the aspect name's 10-byte name hash followed by the identity hash, truncated to 16
 * bytes. Hashes are 32 lowercase hex characters.
 */
object LxstDestination {
    private const val HASH_HEX_LENGTH = 32
    private const val NAME_HASH_BYTES = 10
    private const val TELEPHONY_ASPECT = "lxst.telephony"
    private const val DELIVERY_ASPECT = "lxmf.delivery"

    /** The trimmed, lowercase hash, or null when [raw] isn't 32 hex characters (angle brackets allowed). */
    fun normalizeHash(raw: String): String? {
        val hash = raw.trim().removePrefix("<").removeSuffix(">").lowercase()
        return hash.takeIf { it.length == HASH_HEX_LENGTH && it.all { c -> c in '0'..'9' || c in 'a'..'f' } }
    }

    fun telephonyDestinationHashFromIdentity(identityHash: String): String? =
        normalizeHash(identityHash)?.let { telephonyDestinationHashFromNormalizedIdentity(it) }

    fun deliveryDestinationHashFromIdentity(identityHash: String): String? =
        normalizeHash(identityHash)?.let { destinationHash(DELIVERY_ASPECT, it) }

    fun telephonyDestinationHashFromNormalizedIdentity(normalizedIdentityHash: String): String =
        destinationHash(TELEPHONY_ASPECT, normalizedIdentityHash)

    fun hexToBytes(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() }

    private fun destinationHash(
        aspect: String,
        identityHash: String,
    ): String {
        val nameHash = sha256(aspect.toByteArray()).copyOf(NAME_HASH_BYTES)
        return HexUtils.toHexString(sha256(nameHash + hexToBytes(identityHash)).copyOf(HASH_HEX_LENGTH / 2))
    }

    private fun sha256(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)
}
