// Stand-in for RNS.Identity of the Python package RNS: X25519 and Ed25519 key pairs (BouncyCastle),
// the identity hash SHA-256(public keys)[:16], signing, files, and recall of heard identities.
package standin.rns

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom

@Suppress("FunctionName", "LocalVariableName")
class Identity
    @JvmOverloads
    constructor(
        create_keys: Boolean = true,
    ) {
        private var prvX: X25519PrivateKeyParameters? = null
        private var prvEd: Ed25519PrivateKeyParameters? = null
        private var pub: ByteArray? = null

        @JvmField var hash: ByteArray? = null

        init {
            if (create_keys) load_private_key(ByteArray(64).also { SecureRandom().nextBytes(it) })
        }

        fun load_private_key(prv: ByteArray): Boolean {
            if (prv.size != 64) return false
            val x = X25519PrivateKeyParameters(prv, 0)
            val ed = Ed25519PrivateKeyParameters(prv, 32)
            prvX = x
            prvEd = ed
            return load_public_key(x.generatePublicKey().encoded + ed.generatePublicKey().encoded)
        }

        fun load_public_key(pub: ByteArray): Boolean {
            if (pub.size != 64) return false
            this.pub = pub.copyOf()
            hash = truncated_hash(pub)
            return true
        }

        fun get_public_key(): ByteArray? = pub?.copyOf()

        fun get_private_key(): ByteArray? = prvX?.let { it.encoded + prvEd!!.encoded }

        fun sign(message: ByteArray): ByteArray {
            val key = prvEd ?: throw IllegalStateException("Signing failed: identity holds no private key")
            return Ed25519Signer().run {
                init(true, key)
                update(message, 0, message.size)
                generateSignature()
            }
        }

        fun validate(
            signature: ByteArray,
            message: ByteArray,
        ): Boolean {
            // With no public key this gives false, whereas RNS raises KeyError.
            val key = pub ?: return false
            return Ed25519Signer().run {
                init(false, Ed25519PublicKeyParameters(key, 32))
                update(message, 0, message.size)
                verifySignature(signature)
            }
        }

        fun to_file(path: String): Boolean {
            val key = get_private_key() ?: return false
            File(path).apply { parentFile?.mkdirs() }.writeBytes(key)
            return true
        }

        companion object {
            @JvmStatic
            fun from_bytes(prv: ByteArray): Identity? = Identity(false).takeIf { it.load_private_key(prv) }

            @JvmStatic
            fun from_file(path: String): Identity? = File(path).takeIf { it.isFile }?.let { from_bytes(it.readBytes()) }

            @JvmStatic
            fun full_hash(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)

            @JvmStatic
            fun truncated_hash(data: ByteArray): ByteArray = full_hash(data).copyOf(16)

            /** The identity heard for [destination_hash], or None. */
            @JvmStatic
            fun recall(destination_hash: ByteArray): Identity? =
                Network.known[destination_hash.hex()]?.let { key -> Identity(false).takeIf { it.load_public_key(key) } }

            /**
             * packet_hash is ignored and only the public key is kept, whereas RNS stores the
             * packet hash along with the key.
             */
            @JvmStatic
            fun remember(
                packet_hash: ByteArray?,
                destination_hash: ByteArray,
                public_key: ByteArray,
            ) {
                Network.known[destination_hash.hex()] = public_key.copyOf()
            }
        }
    }
