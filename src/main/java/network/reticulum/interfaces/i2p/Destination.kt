/*
 * Holds an I2P destination as its public bytes, their I2P Base64 text and, when built from a full
 * private-key blob, a PrivateKey made from that whole blob. Both public constructors cut such a
 * blob down to its public part with extractPublicDest before storing or encoding it. The base32
 * name is derived lazily from the stored public bytes.
 */
package network.reticulum.interfaces.i2p

import java.security.MessageDigest

class Destination private constructor(
    val data: ByteArray,
    val base64: String,
    val privateKey: PrivateKey?,
) {
    /**
     * Takes the SHA-256 digest of the public bytes, encodes it with base32Encode, keeps the first
     * 52 characters and lowercases them.
     */
    val base32: String by lazy {
        val hash = MessageDigest.getInstance("SHA-256").digest(data)
        base32Encode(hash).substring(0, 52).lowercase()
    }

    constructor(b64Data: String, hasPrivateKey: Boolean = false) : this(
        data = if (hasPrivateKey) extractPublicDest(I2PSamClient.i2pB64Decode(b64Data)) else I2PSamClient.i2pB64Decode(b64Data),
        base64 = if (hasPrivateKey) I2PSamClient.i2pB64Encode(extractPublicDest(I2PSamClient.i2pB64Decode(b64Data))) else b64Data,
        privateKey = if (hasPrivateKey) PrivateKey(I2PSamClient.i2pB64Decode(b64Data)) else null,
    )

    constructor(binaryData: ByteArray, hasPrivateKey: Boolean = false) : this(
        data = if (hasPrivateKey) extractPublicDest(binaryData) else binaryData,
        base64 = I2PSamClient.i2pB64Encode(if (hasPrivateKey) extractPublicDest(binaryData) else binaryData),
        privateKey = if (hasPrivateKey) PrivateKey(binaryData) else null,
    )

    override fun toString(): String = "<Destination: $base32>"

    companion object {
        private const val PUBKEY_SIZE = 256
        private const val SIGNKEY_SIZE = 128

        // Signature Types
        const val EdDSA_SHA512_Ed25519 = 7
        const val ECDSA_SHA512_P521 = 3
        const val ECDSA_SHA384_P384 = 2
        const val ECDSA_SHA256_P256 = 1

        /**
         * Extract Public Destination Part Bytes
         *
         * @return Public Destination Part Bytes
         */
        private fun extractPublicDest(fullBytes: ByteArray): ByteArray {
            // Reads a big-endian 16-bit length from offsets 385 and 386, just past the two key
            // fields.
            val certLength = ((fullBytes[PUBKEY_SIZE + SIGNKEY_SIZE + 0x01].toInt() and 0xFF) shl 8) or
                    (fullBytes[PUBKEY_SIZE + SIGNKEY_SIZE + 0x02].toInt() and 0xFF)
            // The public part ends after the 387 fixed bytes plus the length read above; for
            // example, a length of 3 gives 390 bytes.
            val to = PUBKEY_SIZE + SIGNKEY_SIZE + 0x03 + certLength
            return fullBytes.copyOfRange(0, to)
        }
    }
}
