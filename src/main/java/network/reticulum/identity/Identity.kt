package network.reticulum.identity

import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

/**
 * A Reticulum identity known by its public key: 32 bytes of X25519 key followed by 32 bytes of
 * Ed25519 signing key.
 */
class Identity private constructor(
    private val signingKey: Ed25519PublicKeyParameters,
) {
    /** Whether [signature] is this identity's Ed25519 signature of [message]. */
    fun validate(
        signature: ByteArray,
        message: ByteArray,
    ): Boolean =
        Ed25519Signer().run {
            init(false, signingKey)
            update(message, 0, message.size)
            verifySignature(signature)
        }

    companion object {
        private const val KEY_BYTES = 32

        fun fromPublicKey(publicKey: ByteArray): Identity {
            require(publicKey.size == 2 * KEY_BYTES) { "A public key has ${2 * KEY_BYTES} bytes, not ${publicKey.size}" }
            return Identity(Ed25519PublicKeyParameters(publicKey, KEY_BYTES))
        }
    }
}
