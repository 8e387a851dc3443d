/*
 * Loads the reply preview for a message, passing its own id and the replied-to id, only when
 * loading is flagged as needed and replyToMessageId is non-null.
 */
package network.columba.app.ui.screens

import kotlinx.coroutines.CoroutineScope

import network.columba.app.ui.model.MessageUi
import network.columba.app.viewmodel.MessagingViewModel

internal class ReplyPreviewLoadingAction(
    private val needsReplyPreviewLoading: Boolean,
    private val message: MessageUi,
    private val viewModel: MessagingViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (needsReplyPreviewLoading) {
            message.replyToMessageId?.let { replyToId ->
                viewModel.loadReplyPreviewAsync(message.id, replyToId)
            }
        }
    }
}
