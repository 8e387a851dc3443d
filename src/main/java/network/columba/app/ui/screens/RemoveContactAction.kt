package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import network.columba.app.data.repository.Conversation
import network.columba.app.viewmodel.ChatsViewModel

/** Removes the conversation peer from contacts and closes the context menu. */
internal class RemoveContactAction(
    private val viewModel: ChatsViewModel,
    private val conversation: Conversation,
    private val showMenuState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Removal needs only the peer hash; the menu closes once the request is issued, whatever
        // its outcome.
        viewModel.removeFromContacts(conversation.peerHash)
        showMenuState.value = false
    }
}
