/*
 * Checks the attachments of sent and received messages on the conversation screen, using
 * messagingApp and messagingScreen from the shared fixture. A received file is saved through the
 * system document picker. A picked gallery image goes through the AUTO quality dialog and is sent
 * compressed in the message's image field. Activity results are fed in through Robolectric's
 * activity shadow, with files in the cache directory standing in for user-picked places.
 */
package network.columba.app.ui.screens

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import network.columba.app.data.model.ImageCompressionPreset
import network.columba.app.data.repository.Message
import network.columba.app.rns.api.model.MessageReceipt
import network.columba.app.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Attachments of sent and received messages in the conversation screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagingAttachmentTest {
    @Test
    fun receivedFileIsSavedToThePickedPlace() {
        val app = messagingApp()
        // Field "5" lists one file as a name and its content in hex. The message text is empty, so
        // only the attachment row shows.
        val fields = """{"5":[["notes.txt","68656c6c6f"]]}"""
        runBlocking { app.conversations.saveMessage(Message("m1", messagingPeer, "", 1, isFromMe = false, status = "delivered", fieldsJson = fields), "Bob") }
        try {
            val ui = messagingScreen(app)
            ui.waitUntil { ui.shows("notes.txt") }
            ui.click("notes.txt")
            ui.waitUntil { ui.shows("Save to device") }
            // Not a zip, so no Pyxis update is offered.
            assertFalse(ui.shows("Add to Pyxis"))
            ui.click("Save to device")

            // The picker is asked for a new document named like the file; the user picks a place.
            val picker = shadowOf(ui.activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.action)
            assertEquals("notes.txt", picker.intent.getStringExtra(Intent.EXTRA_TITLE))
            val target = File(app.context.cacheDir, "picked/saved.txt").apply { parentFile!!.mkdirs() }
            // The picker's result is a file URI in the cache directory. The screen is expected to
            // write the attachment's bytes there.
            shadowOf(ui.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))

            // The write happens after the result arrives, so the test waits for the file and its
            // text.
            ui.waitUntil { target.exists() && target.readText() == "hello" }
        } finally {
            app.close()
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pickedImageIsCompressedToTheChosenQualityAndSentInTheImageField() {
        val app = messagingApp()
        // Any send succeeds, with a receipt whose hash is 32 bytes of 7.
        app.answers["sendLxmfMessageWithMethod"] = { Result.success(MessageReceipt(ByteArray(32) { 7 }, 1_000L, ByteArray(16))) }
        runBlocking { app.settings.saveImageCompressionPreset(ImageCompressionPreset.AUTO) }
        // A large picture (1200 x 900 colour gradient).
        val photo = Bitmap.createBitmap(IntArray(1200 * 900) { (0xFF shl 24) or ((it % 1200 / 5) shl 16) or ((it / 1200 / 4) shl 8) }, 1200, 900, Bitmap.Config.ARGB_8888)
        val picked = File(app.context.cacheDir, "picked/cat.png").apply { parentFile!!.mkdirs() }
        // Saved as lossless PNG at full size, so every size reduction comes from the send path.
        picked.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        try {
            val ui = messagingScreen(app)
            ui.waitUntil { ui.shows("No messages yet") }
            ui.click("Gallery")
            val picker = shadowOf(ui.activity).nextStartedActivityForResult
            assertEquals("image/*", picker.intent.type)
            shadowOf(ui.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

            // AUTO asks for the quality; without a link rate Medium is recommended and no times are shown.
            ui.waitUntil { ui.shows("Choose image quality") }
            assertTrue(ui.shows("Medium · Recommended"))
            ui.click("Low")
            ui.click("Send")
            ui.waitUntil { ui.shows("Image attached") }
            ui.click("Send message")

            // Sent in LXMF's image field (not as a file), and the sent bubble shows the image.
            ui.waitUntil { ui.shows("Image attachment") && !ui.shows("Image attached") }
            // The send arguments are checked by position. Index 5 holds the image bytes and index
            // 6 its format. Index 7 is null because no file attachment is sent.
            val args = app.named("sendLxmfMessageWithMethod").single().args
            val sent = args[5] as ByteArray
            assertTrue(sent.size <= ImageCompressionPreset.LOW.targetSizeBytes)
            // The Low choice scales the 1200-pixel-wide image to 320 pixels wide and must also fit
            // LOW's byte target.
            assertEquals(320, BitmapFactory.decodeByteArray(sent, 0, sent.size).width)
            assertEquals("jpg", args[6])
            assertNull(args[7])
        } finally {
            app.close()
        }
    }
}
