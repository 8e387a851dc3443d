package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import network.columba.app.data.repository.Conversation
import network.columba.app.viewmodel.ChatsViewModel

/**
 * Invoked when the user toggles the saved-contact state from the chat context menu.
 *
 * When the chat is currently a contact, removes them from contacts; otherwise saves them.
 * Always dismisses the dropdown menu afterwards.
 */
internal class ToggleSavedContactAction(
    private val viewModel: ChatsViewModel,
    private val conversation: Conversation,
    private val isSavedState: State<Boolean>,
    private val showMenuState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The saved state is read at tap time, not at construction. Removal needs only the hash,
        // while saving takes the whole conversation.
        if (isSavedState.value) {
            viewModel.removeFromContacts(conversation.peerHash)
        } else {
            viewModel.saveToContacts(conversation)
        }
        // The menu closes on both branches.
        showMenuState.value = false
    }
}
