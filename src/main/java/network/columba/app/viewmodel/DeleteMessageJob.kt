package network.columba.app.viewmodel

import android.util.Log
import kotlinx.coroutines.flow.update
import network.columba.app.ui.model.ReplyPreviewUi

/** Deletes the message through the repository and marks the reply-preview cache as deleted. */
internal class DeleteMessageJob(
    private val messageId: String,
    private val viewModel: MessagingViewModel,
    private val conversationHash: String
) {
    /** Deletes the message through the repository and marks the reply-preview cache entry as deleted. */
    suspend operator fun invoke() {
        try {
            Log.d("MessagingViewModel", "Deleting message: $messageId")
            // If this throws, the cache update below is skipped and previews stay unchanged.
            viewModel.conversationRepository.deleteMessage(messageId, conversationHash)

            // Empty text and sender are placeholders; isDeletedPlaceholder carries the deleted state.
            val deletedPreview =
                ReplyPreviewUi(
                    messageId = messageId,
                    contentPreview = "",
                    senderName = "",
                    isDeletedPlaceholder = true,
                )

            // Every cached preview pointing at this message is replaced, whatever its key.
            viewModel._replyPreviewCache.update { currentCache ->
                currentCache.mapValues { (_, preview) ->
                    if (preview.messageId == messageId) {
                        deletedPreview
                    } else {
                        preview
                    }
                }
            }

            Log.d("MessagingViewModel", "Message deleted successfully: $messageId")
        } catch (e: Exception) {
            // Failures are logged and swallowed, so callers never see them.
            Log.e("MessagingViewModel", "Error deleting message: $messageId", e)
        }
    }
}
