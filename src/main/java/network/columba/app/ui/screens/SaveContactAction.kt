package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import network.columba.app.data.repository.Conversation
import network.columba.app.viewmodel.ChatsViewModel

/** Saves the conversation peer as a contact and closes the context menu. */
internal class SaveContactAction(
    private val viewModel: ChatsViewModel,
    private val conversation: Conversation,
    private val showMenuState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Saving takes the whole conversation, not just the hash; the menu closes once the request
        // is issued.
        viewModel.saveToContacts(conversation)
        showMenuState.value = false
    }
}
