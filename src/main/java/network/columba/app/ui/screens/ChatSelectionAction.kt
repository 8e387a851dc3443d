package network.columba.app.ui.screens

import androidx.compose.runtime.State
import network.columba.app.data.repository.Conversation
import network.columba.app.viewmodel.SharedImageViewModel
import network.columba.app.viewmodel.SharedTextViewModel

/**
 * Invoked when the user selects a chat from the list.
 *
 * Assigns any pending shared text or images to the selected chat and then
 * delegates to the click callback.
 */
internal class ChatSelectionAction(
    private val sharedTextViewModel: SharedTextViewModel,
    private val conversation: Conversation,
    private val sharedImageViewModel: SharedImageViewModel,
    private val onChatClick: (destinationHash: String, peerName: String) -> Unit,
    private val pendingSharedTextState: State<SharedTextViewModel.PendingSharedText?>,
    private val pendingSharedImagesState: State<SharedImageViewModel.PendingSharedImages?>,
) : () -> Unit {
    override fun invoke() {
        // If there's pending shared text, assign it to this conversation
        if (pendingSharedTextState.value != null) {
            // Assignment runs before onChatClick, so pending text is already bound to this peer
            // when the chat opens.
            sharedTextViewModel.assignToDestination(conversation.peerHash)
        }
        // If there are pending shared images, assign them to this conversation
        if (pendingSharedImagesState.value != null) {
            // Text and images are checked independently; both can go to the same peer in one tap.
            sharedImageViewModel.assignToDestination(conversation.peerHash)
        }
        // Navigation always runs, even when nothing was pending.
        onChatClick(conversation.peerHash, conversation.displayName)
    }
}
