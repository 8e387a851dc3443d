/*
 * Runs the conversation screen on Robolectric through the shared messaging fixture. It covers
 * sending a typed message, showing a failed message's details, creating and renaming a thread,
 * starting and stopping location sharing, bringing a newly arrived message into view in a long
 * chat, and syncing from a relay. Each test waits on what the screen shows, then checks the
 * recorded backend calls or the stored rows. It closes the fixture in a finally block.
 */
package network.columba.app.ui.screens

import android.app.Application
import kotlinx.coroutines.flow.first
import network.columba.app.data.repository.Message
import network.columba.app.rns.api.model.MessageReceipt
import network.columba.app.rns.api.model.PropagationState
import network.columba.app.runBlocking
import network.columba.app.ui.ComposeScreen
import network.columba.app.viewmodel.MessageDetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagingScreenTest {
    @Test
    fun typedMessageIsSentShownAndTheComposerCleared() {
        val app = messagingApp()
        // Every send returns a receipt whose hash is 32 bytes of 7.
        app.answers["sendLxmfMessageWithMethod"] = { Result.success(MessageReceipt(ByteArray(32) { 7 }, 1_000L, ByteArray(16))) }
        try {
            val ui = messagingScreen(app)
            ui.waitUntil { ui.shows("No messages yet") }
            // The composer is the first text field on the screen.
            ui.type(0, "hello bob")
            ui.click("Send message")

            // Sent: shown in the list, and the composer is cleared (its placeholder shows again).
            ui.waitUntil { ui.shows("hello bob") && ui.shows("Type a message") }
            assertEquals(messagingPeer, (app.named("sendLxmfMessageWithMethod").single().args[0] as ByteArray).joinToString("") { "%02x".format(it) })
            // The test expects the sent message to be stored under the hex of the receipt hash,
            // "07" 32 times, with delivery method "direct".
            assertEquals("direct", runBlocking { app.conversations.getMessage("07".repeat(32))?.deliveryMethod })
        } finally {
            app.close()
        }
    }

    @Test
    fun detailsOfAFailedSentMessageShowItsStatusMethodAndError() {
        val app = messagingApp()
        val failed = Message("m1", "ee".repeat(16), "lost words", 1_000L, isFromMe = true, status = "failed", deliveryMethod = "propagated", errorMessage = "relay unreachable")
        runBlocking { app.conversations.saveMessage(failed, "Bob") }
        try {
            // The details screen as its route opens it (the bubble menu is tested in MessagingOverlayTest).
            val ui = ComposeScreen { MessageDetailScreen("m1", onBackClick = {}, viewModel = MessageDetailViewModel(app.conversations)) }
            ui.waitUntil { ui.shows("Status failed") }
            assertTrue(ui.shows("Method propagated") && ui.shows("relay unreachable"))
        } finally {
            app.close()
        }
    }

    @Test
    fun threadCreatedInTheSheetIsRenamedAndStored() {
        val app = messagingApp()
        runBlocking {
            app.settings.saveThreadsEnabled(true)
            app.conversations.saveMessage(Message("m1", messagingPeer, "hi", 1_000L, isFromMe = false, status = "delivered"), "Bob")
        }
        try {
            val ui = messagingScreen(app)
            // The thread pill shows only when threads are on and the conversation has loaded.
            ui.waitUntil { ui.shows("Switch to Main") }
            ui.click("Switch to Main")
            ui.waitUntil { ui.shows("No threads") }
            // A thread needs its stored conversation, which the received message gives.
            ui.click("New thread")
            ui.waitUntil { ui.shows("Active") && ui.shows("Switch to Untitled") }
            ui.click("More actions")
            ui.waitUntil { ui.shows("Rename") }
            ui.click("Rename")
            ui.waitUntil { ui.shows("Rename thread") }
            ui.type(0, "Trip plans")
            ui.click("Save")
            // The new name shows on the pill of the open thread and is stored.
            ui.waitUntil { ui.shows("Switch to Trip plans") }
            // Threads are stored per active identity and peer. The first emission must hold
            // exactly the renamed thread.
            val stored = runBlocking { app.db.threadDao().threadsForConversation(app.identities.getActiveIdentitySync()!!.identityHash, messagingPeer).first() }
            assertEquals("Trip plans", stored.single().title)
        } finally {
            app.close()
        }
    }

    @Test
    fun sharingMyLocationStartsFromTheTopBarForTheStoredDurationAndStopsFromItsDialog() {
        val app = messagingApp()
        val sharing = locationSharingOf(app)
        runBlocking { app.settings.saveDefaultSharingDuration("FOUR_HOURS") }
        try {
            val ui = messagingScreen(app, locationSharing = sharing)
            ui.waitUntil { ui.shows("No messages yet") }
            ui.click("Share location")
            ui.waitUntil { sharing.activeSessions.value.isNotEmpty() }
            val session = sharing.activeSessions.value.single()
            assertEquals(messagingPeer, session.destinationHash)
            // FOUR_HOURS is 4 × 3,600,000 = 14,400,000 ms between the session's start and end.
            assertEquals(4 * 3_600_000L, session.endTime!! - session.startTime)
            // While I share with this peer, the action asks to stop.
            ui.click("Share location")
            ui.waitUntil { ui.shows("Stop sharing location") }
            ui.click("Stop sharing")
            ui.waitUntil { sharing.activeSessions.value.isEmpty() }
        } finally {
            app.close()
        }
    }

    @Test
    fun aMessageArrivingInAChatTallerThanTheScreenComesIntoView() {
        val app = messagingApp()
        // Message n has timestamp n × 1,000 ms, so message 31 is the newest and sorts last.
        fun receive(n: Int) = runBlocking { app.conversations.saveMessage(Message("m$n", messagingPeer, "note $n.", n * 1_000L, isFromMe = false, status = "delivered"), "Bob") }
        (1..30).forEach(::receive)
        try {
            val ui = messagingScreen(app)
            ui.waitUntil { ui.shows("note 30.") }
            // With 30 messages the first is scrolled out of view, so the list really is taller
            // than the screen.
            check(!ui.shows("note 1."))
            receive(31)
            ui.waitUntil { ui.shows("note 31.") }
        } finally {
            app.close()
        }
    }

    @Test
    fun theSyncActionRetrievesFromTheRelayAndReportsTheResult() {
        val app = messagingApp()
        // The relay answers at once with a completed state. From it, the screen is expected to
        // report one new message.
        app.answers["requestMessagesFromPropagationNode"] = { Result.success(PropagationState(7, "complete", 1f, 1)) }
        try {
            // A manual relay is set first, so the sync action has a node to ask.
            runBlocking { app.propagation.setManualRelay("bb".repeat(16)) }
            val ui = messagingScreen(app)
            ui.waitUntil { ui.shows("No messages yet") }
            ui.click("Messages")
            // The result is reported in a toast, not in the conversation.
            ui.waitUntil { ShadowToast.getTextOfLatestToast() == "Sync complete: 1 new messages" }
        } finally {
            app.close()
        }
    }
}
