/*
 * Checks that a received file attachment can be saved to a content Uri and shared from the cache.
 * The message's fields JSON carries the file name and hex data. AttachmentStorageService reads
 * them back, and AttachmentViewModel writes them through the content resolver or copies them under
 * cache/shared_attachments for a content Uri.
 */
package network.columba.app.viewmodel

import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File
import network.columba.app.data.repository.Message
import network.columba.app.runBlocking
import network.columba.app.service.AttachmentStorageService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AttachmentViewModelTest : ViewModelTest() {
    @Test
    fun receivedFileIsSavedAndOpenedByContentUri() =
        runBlocking {
            val conversations = conversationRepository()
            // The sender's name tries to leave the share folder; only its last segment is kept.
            val fields = """{"5":[["../../notes.txt","68656c6c6f"]]}"""
            conversations.saveMessage(Message("m1", "peer", "", 1, isFromMe = false, status = "delivered", fieldsJson = fields), "Peer")
            val viewModel = AttachmentViewModel(AttachmentStorageService(context, conversations))

            val target = Uri.parse("content://documents/saved.txt")
            val saved = ByteArrayOutputStream()
            // The shadow resolver routes writes to this Uri into the in-memory stream.
            shadowOf(context.contentResolver).registerOutputStream(target, saved)
            assertTrue(viewModel.saveReceivedFileAttachment("m1", 0, target))
            assertEquals("hello", saved.toString())
            val (uri, _) = viewModel.getFileAttachmentUri("m1", 0)!!
            assertEquals("content", uri.scheme)
            // The path is cache/shared_attachments/<message>/<index>/<name>, and the "../.." of
            // the name is gone.
            assertEquals("/cache/shared_attachments/m1/0/notes.txt", uri.path)
            assertEquals("hello", File(context.cacheDir, "shared_attachments/m1/0/notes.txt").readText())

            // A file index or message that does not exist gives nothing.
            assertNull(viewModel.getFileAttachmentUri("m1", 1))
            // An unknown message id gives false.
            assertFalse(viewModel.saveReceivedFileAttachment("m2", 0, target))
        }
}
