package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import network.columba.app.data.repository.Conversation

/**
 * Invoked when the user chooses to delete a conversation from the chat context menu.
 *
 * Dismisses the dropdown menu and opens the delete confirmation dialog for the
 * target conversation.
 */
internal class ShowDeleteDialogAction(
    private val conversation: Conversation,
    private val showMenuState: MutableState<Boolean>,
    private val selectedConversationState: MutableState<Conversation?>,
    private val showDeleteDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMenuState.value = false
        // The target is set before the dialog flag, so anything reading the flag finds this
        // conversation already selected.
        selectedConversationState.value = conversation
        showDeleteDialogState.value = true
    }
}
