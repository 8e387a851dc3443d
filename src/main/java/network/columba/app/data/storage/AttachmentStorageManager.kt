package network.columba.app.data.storage

import android.content.Context
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps message attachments on disk, one folder per message id under the app's files, so large
 * payloads stay out of the database rows.
 */
@Singleton
class AttachmentStorageManager
    @Inject
    constructor(
        private val context: Context,
    ) {
        private val root: File get() = File(context.filesDir, ATTACHMENTS_DIR)

        /** Removes every stored attachment of the message; true when none is left. */
        fun deleteAttachments(messageId: String): Boolean = File(root, messageId).let { !it.exists() || it.deleteRecursively() }

        internal companion object {
            const val ATTACHMENTS_DIR = "attachments"
        }
    }
