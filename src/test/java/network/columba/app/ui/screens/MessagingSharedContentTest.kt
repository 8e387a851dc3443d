/*
 * Drives the messaging screen with one pending shared text and two shared images, all assigned to
 * the same peer, and checks how each reaches the backend's message send. The test stubs backend
 * calls by name through app.answers and reads recorded calls back through app.named. It writes
 * real PNG files into the cache directory to serve as the shared images. The images go out first
 * after a single compression choice, and the text is sent only from the composer. A second screen
 * built on the same view models must find both already consumed, and the fixture is closed in
 * finally so a failed assertion still releases it.
 */
package network.columba.app.ui.screens

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import network.columba.app.data.model.ImageCompressionPreset
import network.columba.app.rns.api.model.LinkSpeedProbeResult
import network.columba.app.rns.api.model.MessageReceipt
import network.columba.app.runBlocking
import network.columba.app.viewmodel.SharedImageViewModel
import network.columba.app.viewmodel.SharedTextViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Text and images shared into the app, assigned to a chat, reach that conversation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagingSharedContentTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sharedTextWaitsInTheComposerOnceAndSharedImagesAreSentOneMessageEach() {
        val app = messagingApp()
        app.answers["establishConversationLink"] = { Result.success(LinkSpeedProbeResult("success", 1, null, null, null, null)) }
        var sends = 0
        // The array initializer runs 32 times per send. So the first receipt holds bytes 1 to 32
        // with timestamp 1032, and the second holds bytes 33 to 64 with 1064, giving each receipt
        // its own hash and time.
        app.answers["sendLxmfMessageWithMethod"] = { Result.success(MessageReceipt(ByteArray(32) { (++sends).toByte() }, 1_000L + sends, ByteArray(16))) }
        runBlocking { app.settings.saveImageCompressionPreset(ImageCompressionPreset.AUTO) }
        val uris =
            listOf("a.png", "b.png").map { name ->
                val file = File(app.context.cacheDir, "shared/$name").apply { parentFile!!.mkdirs() }
                file.outputStream().use { Bitmap.createBitmap(IntArray(40 * 30) { -0x10000 }, 40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
                Uri.fromFile(file)
            }
        val sharedText = SharedTextViewModel().apply { setPendingText("Look at this") }
        val sharedImages = SharedImageViewModel().apply { setPendingImages(uris) }
        // Both view models are assigned to the peer before the screen exists, so the screen finds
        // them pending when it first composes.
        sharedText.assignToDestination(messagingPeer)
        sharedImages.assignToDestination(messagingPeer)
        try {
            val ui = messagingScreen(app, sharedText, sharedImages)

            // AUTO asks once for both images; each goes in its own message's image field, without the text.
            ui.waitUntil { ui.shows("Send 2 images") }
            ui.click("Low")
            // Low is picked before sending, and each recorded send below must then carry the jpg
            // extension.
            ui.click("Send 2 images")
            ui.waitUntil { app.named("sendLxmfMessageWithMethod").size == 2 }
            app.named("sendLxmfMessageWithMethod").forEach { call ->
                assertEquals("", call.args[1])
                assertNotNull(call.args[5])
                assertEquals("jpg", call.args[6])
            }
            // The text waits in the composer and goes with the send button.
            ui.click("Send message")
            ui.waitUntil { app.named("sendLxmfMessageWithMethod").size == 3 }
            assertEquals("Look at this", app.named("sendLxmfMessageWithMethod").last().args[1])

            // Consumed: the next open of the conversation gets neither again.
            val again = messagingScreen(app, sharedText, sharedImages)
            again.waitUntil { again.shows("Image attachment") }
            // Both must be false: with the composer empty, Send is disabled, and no image prompt
            // reappears.
            assertFalse(again.enabled("Send message") || again.shows("Send 2 images"))
            assertEquals(3, app.named("sendLxmfMessageWithMethod").size)
        } finally {
            app.close()
        }
    }
}
