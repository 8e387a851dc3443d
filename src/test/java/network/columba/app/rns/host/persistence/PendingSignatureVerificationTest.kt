/*
 * Checks that PendingSignatureVerification leaves a message's status alone while the sender's
 * public key is unknown, and verifies the message once that key is stored. The message is signed
 * as in the verifier test. A local identity, a conversation, the message (keyed by the hex message
 * hash, with SOURCE_UNKNOWN) and its signature evidence in chunks go into the database from
 * DatabaseModule. reconcile then runs before and after ServicePersistenceManager persists the
 * peer's key.
 */
package network.columba.app.rns.host.persistence

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.security.MessageDigest
import network.columba.app.data.db.entity.ConversationEntity
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.db.entity.MessageEntity
import network.columba.app.data.db.entity.SignatureEvidenceChunkEntity
import network.columba.app.data.di.DatabaseModule
import network.columba.app.domain.model.SignatureStatus
import network.columba.app.rns.api.util.hexToBytes
import network.columba.app.rns.api.util.toHex
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.runBlocking
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.msgpack.core.MessagePack
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.solvivio.lxst.core.CallCoordinator

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ColumbaApplication is in the build
class PendingSignatureVerificationTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val db = DatabaseModule.provideColumbaDatabase(context)

    /**
     * Closes the database after each test, since a new one is provided per test instance.
     */
    @After
    fun close() = db.close()

    @Test
    fun aPendingSignatureIsVerifiedOnceTheSendersKeyIsStored() =
        runBlocking {
            val sender = ChaquopyRnsBackend(context, CallCoordinator()).core.createIdentity().getOrThrow()
            val senderHash = LxmfSignatureVerifier.senderHash(sender.publicKey)!!
            // Sixteen bytes of 7 as hex, the same destination the verifier test uses.
            val destination = "07".repeat(16)
            val payload =
                MessagePack.newDefaultBufferPacker().use { packer ->
                    packer.packArrayHeader(4).packDouble(1.7e9).packBinaryHeader(0).packBinaryHeader(2).writePayload("hi".toByteArray())
                    packer.packMapHeader(0)
                    packer.toByteArray()
                }
            val hashed = destination.hexToBytes() + senderHash.hexToBytes() + payload
            val messageHash = MessageDigest.getInstance("SHA-256").digest(hashed)
            val signature =
                Ed25519Signer().run {
                    init(true, Ed25519PrivateKeyParameters(sender.privateKey!!, 32))
                    update(hashed + messageHash, 0, hashed.size + 32)
                    generateSignature()
                }
            // The first 32 bytes of hashed are the destination and sender hash, so the evidence
            // has the verifier test's layout.
            val evidence = hashed.copyOfRange(0, 32) + signature + payload
            // The identity's destination hash is the destination the message was signed for. Its
            // id "me" owns the conversation, the message and the evidence.
            db.localIdentityDao().insertIdentity(LocalIdentityEntity("me", "Me", destination, "", createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true))
            db.conversationDao().insertConversation(ConversationEntity(senderHash, "me", "S", null, "hi", 1, 1, 1))
            val id = messageHash.toHex()
            db.messageDao().insertMessage(MessageEntity(id, senderHash, "me", "hi", 1, false, "delivered", signatureStatus = SignatureStatus.SOURCE_UNKNOWN))
            // The evidence is 32 + 64 + 17 payload bytes = 113. It is stored as chunks of 40, 40
            // and 33 bytes with indices 0 to 2, which keep their order.
            db.messageDao().insertSignatureEvidence(evidence.toList().chunked(40).mapIndexed { i, c -> SignatureEvidenceChunkEntity(id, "me", i, c.toByteArray()) })
            val verification = PendingSignatureVerification(db)

            verification.reconcile()
            // With no key stored for senderHash, reconcile must keep SOURCE_UNKNOWN.
            assertEquals(SignatureStatus.SOURCE_UNKNOWN, db.messageDao().getMessageById(id, "me")!!.signatureStatus)
            // Storing the peer's key is what lets the second reconcile verify the evidence.
            ServicePersistenceManager(db).persistPeerIdentity(senderHash, sender.publicKey)
            verification.reconcile()
            assertEquals(SignatureStatus.VERIFIED, db.messageDao().getMessageById(id, "me")!!.signatureStatus)
        }
}
