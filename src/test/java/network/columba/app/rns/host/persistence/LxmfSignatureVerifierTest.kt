/*
 * Checks LxmfSignatureVerifier against a message signed here with Bouncy Castle. A real identity
 * comes from ChaquopyRnsBackend, an LXMF payload is packed with MessagePack, and destination,
 * sender hash and payload are hashed with SHA-256. Those bytes, followed by the hash, are then
 * signed with the identity's Ed25519 key. The evidence is destination, sender hash, signature and
 * payload in that order, and altering one signature byte or one payload byte gives two different
 * outcomes.
 */
package network.columba.app.rns.host.persistence

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import network.columba.app.domain.model.SignatureStatus
import network.columba.app.rns.api.util.toHex
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.runBlocking
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.msgpack.core.MessagePack
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.solvivio.lxst.core.CallCoordinator
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ColumbaApplication is in the build
class LxmfSignatureVerifierTest {
    @Test
    fun acceptsWhatTheSenderSignedAndRejectsATamperedMessage() {
        val sender = runBlocking { ChaquopyRnsBackend(ApplicationProvider.getApplicationContext(), CallCoordinator()).core.createIdentity().getOrThrow() }
        val senderHash = LxmfSignatureVerifier.senderHash(sender.publicKey)!!
        val destination = ByteArray(16) { 7 }
        val payload =
            MessagePack.newDefaultBufferPacker().use {
                it.packArrayHeader(4).packDouble(1.7e9)
                it.packBinaryHeader(0)
                it.packBinaryHeader(2).writePayload("hi".toByteArray())
                it.packMapHeader(0)
                it.toByteArray()
            }
        val hashed = destination + hexBytes(senderHash) + payload
        val messageHash = MessageDigest.getInstance("SHA-256").digest(hashed)
        val signature =
            Ed25519Signer().run {
                // Bouncy Castle reads the 32-byte Ed25519 private key starting at offset 32 of
                // privateKey.
                init(true, Ed25519PrivateKeyParameters(sender.privateKey!!, 32))
                update(hashed + messageHash, 0, hashed.size + 32)
                generateSignature()
            }
        val evidence = destination + hexBytes(senderHash) + signature + payload
        fun verify(e: ByteArray) = LxmfSignatureVerifier.verify(e, messageHash.toHex(), senderHash, destination.toHex(), sender.publicKey)

        assertEquals(SignatureStatus.VERIFIED, verify(evidence))
        // Byte 40 lies in the signature, which starts at byte 32 after the 16-byte destination and
        // 16-byte sender hash, so the result must be INVALID.
        assertEquals(SignatureStatus.INVALID, verify(evidence.copyOf().also { it[40] = (it[40] + 1).toByte() }))
        // size - 2 is the 'i' of "hi", just before the one-byte empty map header. Changing the
        // content this way must give null rather than INVALID.
        assertNull(verify(evidence.copyOf().also { it[it.size - 2] = 'o'.code.toByte() }))
    }

    private fun hexBytes(hex: String) = hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
}
