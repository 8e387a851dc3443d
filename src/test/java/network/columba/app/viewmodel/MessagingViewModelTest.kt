/*
 * Robolectric tests of MessagingViewModel wired to an AppFixture. The fixture's answers map stubs
 * stack calls by method name, and named() returns the arguments each call was recorded with. setUp
 * sets Main to an UnconfinedTestDispatcher and stubs: delivery and progress as shared flows the
 * tests emit into, link setup as always failing, and each send as a receipt whose hash comes from
 * an incrementing counter. viewModel() calls loadMessages for the peer right away, so every test
 * starts inside Bob's conversation. Messages are read from the paged flow through shown, which
 * blocks until a predicate on the items holds, because writes reach the list asynchronously.
 */
package network.columba.app.viewmodel

import android.app.Application
import android.app.NotificationManager
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import network.columba.app.AppFixture
import network.columba.app.audio.MicrophoneAdmissionArbiter
import network.columba.app.data.repository.Message
import network.columba.app.data.repository.PeerActivityRepository
import network.columba.app.data.repository.ReceivedLocationRepository
import network.columba.app.recording
import network.columba.app.rns.api.model.DeliveryStatus
import network.columba.app.rns.api.model.DeliveryStatusUpdate
import network.columba.app.rns.api.model.MessageReceipt
import network.columba.app.rns.api.model.ReceivedMessage
import network.columba.app.rns.api.model.TransferPhase
import network.columba.app.rns.api.model.TransferProgressUpdate
import network.columba.app.rns.api.util.hexToBytes
import network.columba.app.rns.host.persistence.ServicePersistenceManager
import network.columba.app.runBlocking
import network.columba.app.service.ActiveConversationManager
import network.columba.app.service.ConversationLinkManager
import network.columba.app.ui.model.MessageUi
import network.columba.app.util.FileAttachment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagingViewModelTest {
    private val app = AppFixture()
    /**
     * A 32-character peer hash used as the conversation key and, decoded, as the send destination.
     */
    private val peer = "ee".repeat(16)
    /**
     * A buffer of 8 lets emit return without waiting for a slow collector. Values emitted while
     * nothing collects are dropped.
     */
    private val deliveries = MutableSharedFlow<DeliveryStatusUpdate>(extraBufferCapacity = 8)
    private val progress = MutableSharedFlow<TransferProgressUpdate>(extraBufferCapacity = 8)
    /**
     * Counts sends so each receipt gets a distinct hash and time. The first has every byte 1 and
     * time 1001; the second has every byte 2 and time 1002.
     */
    private var sentCount = 0

    @Before
    fun setUp() {
        // Unconfined, so view model coroutines start right away in the calling thread.
        changeMain { Dispatchers.setMain(UnconfinedTestDispatcher()) }
        app.answers["observeDeliveryStatus"] = { deliveries }
        app.answers["observeTransferProgress"] = { progress }
        app.answers["establishConversationLink"] = { Result.failure<Any>(IllegalStateException("no path")) }
        app.answers["sendLxmfMessageWithMethod"] = { Result.success(MessageReceipt(ByteArray(32) { (++sentCount).toByte() }, 1_000L + sentCount, ByteArray(16))) }
        app.answers["sendReaction"] = { Result.success(MessageReceipt(ByteArray(32), 1, ByteArray(16))) }
    }

    @After
    fun tearDown() {
        app.close()
        // Main is reset only after the fixture is closed.
        changeMain { Dispatchers.resetMain() }
    }

    private fun viewModel() =
        MessagingViewModel(
            app.context, app.rnsCore, app.rnsLxmf, app.transportAdmin, app.conversations, app.announces, app.contacts,
            ActiveConversationManager(), app.settings, app.propagation, unusedInstance(), app.identities,
            ConversationLinkManager(app.rnsCore, PeerActivityRepository(app.db.peerActivityDao())),
            ReceivedLocationRepository(app.db.receivedLocationDao()), unusedInstance(), unusedInstance(), app.notificationHelper,
            recording(), MicrophoneAdmissionArbiter(), SavedStateHandle(),
        ).apply { loadMessages(peer, "Bob") }

    /** The messages the view model's paged flow shows, once [done] holds for them. */
    private fun MessagingViewModel.shown(done: (List<MessageUi>) -> Boolean): List<MessageUi> = runBlocking { messages.awaitItems(done) }

    @Test
    fun sentMessageIsStoredAndShownWithItsFile() = runBlocking {
        val viewModel = viewModel()
        // Above the inline limit, so the stored fields point at a cache file.
        val data = ByteArray(70_000) { it.toByte() }
        // The size passed equals the data length, 70,000 bytes.
        viewModel.addFileAttachment(FileAttachment("a.bin", data, "application/octet-stream", data.size))
        // Waits until the attachment is counted in the total.
        assertEquals(70_000, viewModel.totalAttachmentSize.first { it > 0 })

        viewModel.sendMessage("hello")

        // The first send result echoes the peer and text, and asks for the composer to be cleared.
        val sent = viewModel.composerSendResults.first()
        assertEquals(ComposerSendResult(peer, "hello", clearComposer = true), sent)
        val shown = viewModel.shown { it.isNotEmpty() }.single()
        // Shown as an outgoing message that is still pending, because no delivery update is
        // emitted in this test.
        assertEquals(listOf("hello", "true", "pending"), listOf(shown.content, shown.isFromMe.toString(), shown.status))
        assertEquals(listOf("a.bin"), shown.fileAttachmentNames)
        // Attachments that were sent leave the pending list.
        assertTrue(viewModel.pendingFileAttachments.value.isEmpty())
        val args = app.named("sendLxmfMessageWithMethod").single().args
        // The first send argument is the peer hash decoded from hex: 16 bytes.
        assertArrayEquals(peer.chunked(2).map { it.toInt(16).toByte() }.toByteArray(), args[0] as ByteArray)
        // The file is shared through the FileProvider's cache path.
        val (uri, _) = checkNotNull(viewModel.getFileAttachmentUri(app.context, shown.id, 0))
        // The URI path "/cache/…" maps to a file under cacheDir, whose bytes must equal the
        // original data.
        assertArrayEquals(data, java.io.File(app.context.cacheDir, uri.path!!.removePrefix("/cache/")).readBytes())
    }

    @Test
    fun openingTheConversationClearsItsNotification() = runBlocking {
        // Posts a real notification for the peer first, so there is one to clear.
        assertTrue(app.notificationHelper.notifyMessageReceived(peer, "Bob", "hi"))
        val manager = app.context.getSystemService(NotificationManager::class.java)!!

        // Building the view model, which loads the peer's conversation, must be enough to clear
        // it.
        viewModel()

        assertTrue(manager.activeNotifications.isEmpty())
    }

    @Test
    fun receivedMessageIsShownAndAnsweredWithReplyAndReaction() = runBlocking {
        val viewModel = viewModel()
        // Stored as a received message through service persistence, outside the view model. The
        // paged flow must pick it up. Its content is "hi there" and its timestamp is 500.
        ServicePersistenceManager(app.db).persistReceivedMessage(ReceivedMessage("aa".repeat(32), peer, "cd".repeat(16), "hi there", 500, null, 1, "Hub"))
        val received = viewModel.shown { it.isNotEmpty() }.single()
        assertEquals("hi there", received.content)

        viewModel.setReplyTo(received.id)
        // Waits until the reply target is set before typing and sending.
        viewModel.replyingTo.first { it != null }
        viewModel.onDraftTextChanged("hello back")
        // Draft saving is asynchronous, so it is polled every 20 ms until stored.
        withTimeout(10_000) { while (viewModel.loadDraft() == null) delay(20) }
        viewModel.sendMessage("hello back")
        viewModel.sendReaction(received.id, "👍")

        // There are now two messages, the received one and the reply; the reply is the only one
        // from me.
        val reply = viewModel.shown { it.size == 2 }.single { it.isFromMe }
        assertEquals(received.id, reply.replyToMessageId)
        // Send argument 8 carries the id of the replied-to message.
        assertEquals(received.id, app.named("sendLxmfMessageWithMethod").single().args[8])
        // Arguments 1 and 2 of sendReaction are the target message id and the emoji.
        assertEquals(listOf(received.id, "👍"), app.named("sendReaction").single().args.subList(1, 3))
        viewModel.loadReplyPreviewAsync(reply.id, received.id)
        // Waits until the cache has an entry under the reply's id.
        val preview = viewModel.replyPreviewCache.first { reply.id in it }.getValue(reply.id)
        assertEquals(listOf("Bob", "hi there"), listOf(preview.senderName, preview.contentPreview))
        // The sent text leaves no draft behind.
        withTimeout(10_000) { while (viewModel.loadDraft() != null) delay(20) }
    }

    @Test
    fun deletingAMessageMarksTheRepliesPreviewsDeleted() = runBlocking {
        val viewModel = viewModel()
        ServicePersistenceManager(app.db).persistReceivedMessage(ReceivedMessage("aa".repeat(32), peer, "cd".repeat(16), "gone soon", 500, null, 1, "Hub"))
        val id = viewModel.shown { it.isNotEmpty() }.single().id
        // "reply" is an arbitrary key; the preview cache stores the entry under the first
        // argument.
        viewModel.loadReplyPreviewAsync("reply", id)
        viewModel.replyPreviewCache.first { "reply" in it }

        viewModel.deleteMessage(id)

        // Deleting the original turns the cached preview into a deleted placeholder with empty
        // content.
        assertTrue(viewModel.replyPreviewCache.first { it.getValue("reply").isDeletedPlaceholder }.getValue("reply").contentPreview.isEmpty())
        viewModel.shown { it.isEmpty() }
        // Makes runBlocking return Unit, because shown returns a list and a JUnit test method must
        // return void.
        Unit
    }

    @Test
    fun failedSendKeepsTheComposerAndProgressStopsAtDelivery() = runBlocking {
        // Overrides setUp's send stub for this test only. It must be set before the view model is
        // built.
        app.answers["sendLxmfMessageWithMethod"] = { Result.failure<Any>(IllegalStateException("no route")) }
        val viewModel = viewModel()
        viewModel.addFileAttachment(FileAttachment("a.txt", byteArrayOf(1), "text/plain", 1))

        viewModel.sendMessage("lost")

        // On failure the composer is not cleared, and the attachment stays pending.
        assertEquals(false, viewModel.composerSendResults.first().clearComposer)
        assertEquals(1, viewModel.pendingFileAttachments.value.size)
        // Progress is keyed by the lowercased hash; after delivery, late updates are dropped.
        progress.emit(TransferProgressUpdate("AB", "t1", TransferPhase.TRANSFERRING, 0.5f, isTerminal = false))
        assertEquals(setOf("ab"), viewModel.transferProgress.first { it.isNotEmpty() }.keys)
        // Delivered status for "ab" ends its tracking, so the 0.9 update that follows is ignored.
        deliveries.emit(DeliveryStatusUpdate("ab", DeliveryStatus.DELIVERED, 2))
        progress.emit(TransferProgressUpdate("ab", "t1", TransferPhase.TRANSFERRING, 0.9f, isTerminal = false))
        // With a null first field, the update is keyed by its second, lowercased: "T2" becomes
        // "t2". The final key set {"t2"} shows that "ab" was removed.
        progress.emit(TransferProgressUpdate(null, "T2", TransferPhase.TRANSFERRING, 0.1f, isTerminal = false))
        assertEquals(setOf("t2"), viewModel.transferProgress.first { "t2" in it }.keys)
    }

    @Test
    fun archivingTheOpenThreadMovesToTheNextOpenThread() = runBlocking {
        // Threads are enabled before the view model is built.
        app.settings.saveThreadsEnabled(true)
        val viewModel = viewModel()
        val (hex1, hex2) = listOf("01".repeat(16), "02".repeat(16))
        app.conversations.saveMessage(Message("m1", peer, "first topic", 100, false, "delivered", threadId = hex1.hexToBytes()), "Bob")
        app.conversations.saveMessage(Message("m2", peer, "second topic", 200, false, "delivered", threadId = hex2.hexToBytes()), "Bob")
        // Opens the first thread, which shows only its own message.
        viewModel.switchThread(hex1)
        assertEquals(listOf("first topic"), viewModel.shown { it.isNotEmpty() }.map { it.content })

        viewModel.archiveThread(hex1)

        // Archiving the open thread moves the selection to the other open thread.
        assertEquals(hex2, viewModel.selectedThread.first { it != hex1 })
        // Records which thread the archive displaced.
        assertEquals(hex1, viewModel.threadDisplacedByArchive)
        val sheet = viewModel.threadSheetState.first { state -> state.archived.any { it.threadIdHex == hex1 } }
        // Only hex2 remains outside the archive, with one unread message.
        assertEquals(listOf(hex2 to 1), (sheet.active + sheet.dormant).map { it.threadIdHex to it.unreadCount })
    }
}
