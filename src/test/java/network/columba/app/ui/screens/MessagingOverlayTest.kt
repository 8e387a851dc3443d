/*
 * Opens the conversation with one received message, then long-presses it into the message overlay.
 * The tests pick a reaction or a reply from there. The recorded backend's send calls are then
 * checked for the peer, the message id and the reaction or reply-to carried.
 * overlayOnReceivedMessage does the shared setup and closes the fixture even when a test fails.
 */
package network.columba.app.ui.screens

import android.app.Application
import network.columba.app.AppFixture
import network.columba.app.data.repository.Message
import network.columba.app.rns.api.model.MessageReceipt
import network.columba.app.runBlocking
import network.columba.app.ui.screens.settings.ComposeTestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagingOverlayTest {
    /** The conversation with one received message "hi there" (id r1), long-pressed into the overlay. */
    private fun overlayOnReceivedMessage(test: (AppFixture, ComposeTestSupport) -> Unit) {
        val app = messagingApp()
        // One shared receipt answers both reactions and message sends, so either action succeeds.
        val receipt = Result.success(MessageReceipt(ByteArray(32) { 7 }, 2_000L, ByteArray(16)))
        app.answers["sendReaction"] = { receipt }
        app.answers["sendLxmfMessageWithMethod"] = { receipt }
        runBlocking { app.conversations.saveMessage(Message("r1", messagingPeer, "hi there", 1_000L, isFromMe = false, status = "delivered"), "Bob") }
        try {
            val ui = messagingScreen(app)
            ui.waitUntil { ui.shows("hi there") }
            // Long-pressing the bubble opens the overlay. The wait for the reaction and Reply
            // entries confirms it is showing before the test runs.
            ui.longPress("hi there")
            ui.waitUntil { ui.shows("👍") && ui.shows("Reply") }
            test(app, ui)
        } finally {
            app.close()
        }
    }

    @Test
    fun aPickedReactionIsSentToThePeerAndShowsOnTheBubble() =
        overlayOnReceivedMessage { app, ui ->
            ui.click("👍")
            ui.waitUntil { ui.shows("👍 1") }
            val sent = app.named("sendReaction").single().args
            // The destination arrives as bytes, so it is hex-encoded before comparing with
            // messagingPeer, next to the message id and emoji.
            assertEquals(listOf(messagingPeer, "r1", "👍"), listOf((sent[0] as ByteArray).joinToString("") { "%02x".format(it) }, sent[1], sent[2]))
        }

    @Test
    fun replyFromTheOverlayIsCarriedByTheNextSentMessage() =
        overlayOnReceivedMessage { app, ui ->
            ui.click("Reply")
            ui.waitUntil { ui.shows("Cancel") && !ui.shows("👍") }
            ui.type(0, "hello back")
            ui.click("Send message")
            // The reply bar quoted the message; the sent message names it as its reply-to.
            ui.waitUntil { app.named("sendLxmfMessageWithMethod").isNotEmpty() }
            // Argument 8 of the send is the reply-to message id.
            assertEquals("r1", app.named("sendLxmfMessageWithMethod").single().args[8])
        }
}
