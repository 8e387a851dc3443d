/*
 * Checks stored LXMF evidence against a claimed message hash, sender, destination and public key,
 * returning VERIFIED or INVALID only when every structural check passes, and null otherwise.
 * Evidence holds the destination address, the sender address, a 64-byte signature and then a
 * MessagePack payload. verify rebuilds the signed bytes from these parts, hashes them, and
 * validates the signature over those bytes followed by the hash.
 */
package network.columba.app.rns.host.persistence

import java.security.MessageDigest

import network.columba.app.domain.model.SignatureStatus
import network.reticulum.common.toHexString
import network.reticulum.crypto.Hashes
import network.reticulum.destination.Destination
import network.reticulum.identity.Identity

import org.msgpack.core.MessagePack

object LxmfSignatureVerifier {
    private const val ADDRESS_BYTES = 16
    /**
     * Addresses occupy bytes 0–16 and 16–32 and the signature bytes 32–96, so the payload starts
     * at byte 96.
     */
    private const val SIGNATURE_OFFSET = ADDRESS_BYTES * 2
    private const val PAYLOAD_OFFSET = SIGNATURE_OFFSET + 64

    /**
     * Returns null for any key that is not exactly 64 bytes; otherwise derives the lxmf.delivery
     * destination hash from the key's truncated hash.
     */
    fun senderHash(publicKey: ByteArray): String? {
        if (publicKey.size != 64) return null

        return Destination.hash(Hashes.truncatedHash(publicKey), "lxmf", "delivery").toHexString()
    }

    fun verify(
        evidence: ByteArray,
        messageHash: String,
        senderHash: String,
        destinationHash: String,
        publicKey: ByteArray,
    ): SignatureStatus? {
        // Evidence of 96 bytes or fewer has no payload and is rejected.
        if (senderHash(publicKey) != senderHash || evidence.size <= PAYLOAD_OFFSET) return null
        if (evidence.copyOfRange(0, ADDRESS_BYTES).toHexString() != destinationHash) return null
        if (evidence.copyOfRange(ADDRESS_BYTES, SIGNATURE_OFFSET).toHexString() != senderHash) return null

        // Any exception from unpacking or validation becomes null through getOrNull.
        return runCatching {
            MessagePack.newDefaultUnpacker(evidence, PAYLOAD_OFFSET, evidence.size - PAYLOAD_OFFSET).use { unpacker ->
                val arrayLength = unpacker.unpackArrayHeader()
                if (arrayLength != 4 && arrayLength != 5) return null

                // A five-element payload is re-packed without its last element before hashing.
                val signedPayload =
                    if (arrayLength == 5) {
                        MessagePack.newDefaultBufferPacker().use { packer ->
                            packer.packArrayHeader(4)
                            repeat(4) { packer.packValue(unpacker.unpackValue()) }
                            unpacker.skipValue()
                            packer.toByteArray()
                        }
                    } else {
                        repeat(4) { unpacker.skipValue() }
                        null
                    }
                if (unpacker.hasNext()) return null

                // With 200 bytes of evidence and a four-element payload, the 104 payload bytes
                // give a hashedSize of 136 and a 168-byte buffer, whose last 32 bytes are left for
                // the hash.
                val messagePayloadSize = signedPayload?.size ?: evidence.size - PAYLOAD_OFFSET
                val hashedSize = ADDRESS_BYTES + ADDRESS_BYTES + messagePayloadSize
                val messagePayload = ByteArray(hashedSize + 32)
                evidence.copyInto(messagePayload, endIndex = SIGNATURE_OFFSET)
                if (signedPayload != null) {
                    signedPayload.copyInto(messagePayload, destinationOffset = SIGNATURE_OFFSET)
                } else {
                    evidence.copyInto(messagePayload, SIGNATURE_OFFSET, PAYLOAD_OFFSET)
                }

                val digest = MessageDigest.getInstance("SHA-256")
                digest.update(messagePayload, 0, hashedSize)
                val computedMessageHash = digest.digest()
                if (computedMessageHash.toHexString() != messageHash) return null
                // The signed message is the hashed bytes followed by their SHA-256 hash.
                computedMessageHash.copyInto(messagePayload, hashedSize)

                val signature = evidence.copyOfRange(SIGNATURE_OFFSET, PAYLOAD_OFFSET)
                val identity = Identity.fromPublicKey(publicKey)
                if (identity.validate(signature, messagePayload)) {
                    SignatureStatus.VERIFIED
                } else {
                    SignatureStatus.INVALID
                }
            }
        }.getOrNull()
    }
}
