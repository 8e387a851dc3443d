package network.columba.app.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import network.columba.app.service.AttachmentStorageService

/**
 * The file-options actions on a received file attachment: save a copy where the user picked, or
 * open it in another app.
 */
@HiltViewModel
class AttachmentViewModel
    @Inject
    constructor(
        private val storageService: AttachmentStorageService,
    ) : ViewModel() {
        /** True once file [fileIndex] of [messageId] is written to [destination]. */
        suspend fun saveReceivedFileAttachment(
            messageId: String,
            fileIndex: Int,
            destination: Uri,
        ): Boolean = storageService.saveReceivedFileAttachment(messageId, fileIndex, destination)

        /** The readable URI and MIME type of file [fileIndex] of [messageId], or null when it is missing. */
        suspend fun getFileAttachmentUri(
            messageId: String,
            fileIndex: Int,
        ): Pair<Uri, String>? = storageService.getFileAttachmentUri(messageId, fileIndex)
    }
