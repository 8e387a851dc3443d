package network.columba.app.ui.screens

import android.app.Application
import network.columba.app.rns.api.model.MessageReceipt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagingScreenTest {
    @Test
    fun typedMessageIsSentShownAndTheComposerCleared() {
        val app = messagingApp()
        app.answers["sendLxmfMessageWithMethod"] = { Result.success(MessageReceipt(ByteArray(32) { 7 }, 1_000L, ByteArray(16))) }
        try {
            val ui = messagingScreen(app)
            ui.waitUntil { ui.shows("No messages yet") }
            ui.type(0, "hello bob")
            ui.click("Send message")

            // Sent: shown in the list, and the composer is cleared (its placeholder shows again).
            ui.waitUntil { ui.shows("hello bob") && ui.shows("Type a message") }
            assertEquals(messagingPeer, (app.named("sendLxmfMessageWithMethod").single().args[0] as ByteArray).joinToString("") { "%02x".format(it) })
        } finally {
            app.close()
        }
    }
}
