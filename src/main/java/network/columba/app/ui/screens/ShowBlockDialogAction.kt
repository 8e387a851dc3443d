package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import network.columba.app.data.repository.Conversation

/**
 * Invoked when the user chooses to block a peer from the chat context menu.
 *
 * Dismisses the dropdown menu and opens the block confirmation dialog for the
 * target conversation.
 */
internal class ShowBlockDialogAction(
    private val conversation: Conversation,
    private val showMenuState: MutableState<Boolean>,
    private val selectedConversationState: MutableState<Conversation?>,
    private val showBlockDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMenuState.value = false
        // The target is recorded before the block dialog flag is raised, in the same order as the
        // delete flow.
        selectedConversationState.value = conversation
        showBlockDialogState.value = true
    }
}
