package network.columba.app.service

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.columba.app.data.repository.ConversationRepository
import network.columba.app.rns.api.util.hexToBytes
import network.columba.app.util.FileAttachment
import network.columba.app.util.FileUtils
import org.json.JSONObject

/**
 * Gives access to the files received with a message (LXMF field 5, a list of [name, hex bytes]
 * pairs in the stored fields JSON): copies one to a place the user picked, or shares it with
 * other apps through the app's FileProvider.
 */
@Singleton
class AttachmentStorageService
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
        private val conversationRepository: ConversationRepository,
    ) {
        /** File [fileIndex] of message [messageId], or null when the message or that file is missing. */
        suspend fun loadFileAttachment(
            messageId: String,
            fileIndex: Int,
        ): FileAttachment? {
            val fieldsJson = conversationRepository.getMessage(messageId)?.fieldsJson ?: return null
            return try {
                val entry = JSONObject(fieldsJson).optJSONArray(FIELD_FILE_ATTACHMENTS)?.optJSONArray(fileIndex) ?: return null
                // Only the last path segment is kept, so a sender's name cannot point outside our folders.
                val filename = File(entry.getString(0)).name.ifBlank { "attachment_$fileIndex" }
                val data = entry.getString(1).hexToBytes()
                FileAttachment(filename, data, FileUtils.mimeTypeForName(filename), data.size)
            } catch (e: Exception) {
                Log.w(TAG, "Malformed file field in ${messageId.take(16)}", e)
                null
            }
        }

        /** Writes the received file to [destination]; false when it is missing or cannot be written. */
        suspend fun saveReceivedFileAttachment(
            messageId: String,
            fileIndex: Int,
            destination: Uri,
        ): Boolean {
            val attachment = loadFileAttachment(messageId, fileIndex) ?: return false
            return withContext(Dispatchers.IO) {
                try {
                    context.contentResolver.openOutputStream(destination)?.use { it.write(attachment.data) } != null
                } catch (e: Exception) {
                    Log.e(TAG, "Saving file of ${messageId.take(16)} failed", e)
                    false
                }
            }
        }

        /** A content URI other apps may read the received file through, with its MIME type. */
        suspend fun getFileAttachmentUri(
            messageId: String,
            fileIndex: Int,
        ): Pair<Uri, String>? {
            val attachment = loadFileAttachment(messageId, fileIndex) ?: return null
            return withContext(Dispatchers.IO) {
                // One folder per message and index, so two files of the same name stay apart.
                val dir = File(context.cacheDir, "$SHARED_DIR/$messageId/$fileIndex").apply { mkdirs() }
                val file = File(dir, attachment.filename).apply { writeBytes(attachment.data) }
                FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file) to attachment.mimeType
            }
        }

        private companion object {
            const val TAG = "AttachmentStorageService"
            const val FIELD_FILE_ATTACHMENTS = "5"
            const val SHARED_DIR = "shared_attachments"
        }
    }
