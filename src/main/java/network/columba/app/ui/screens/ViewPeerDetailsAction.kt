package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import network.columba.app.data.repository.Conversation

/**
 * Invoked when the user chooses to view peer details from the chat context menu.
 *
 * Dismisses the dropdown menu and passes the peer hash to the details callback.
 */
internal class ViewPeerDetailsAction(
    private val onViewPeerDetails: (String) -> Unit,
    private val conversation: Conversation,
    private val showMenuState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The menu closes before the callback. Only the peer hash is passed; the display name is
        // not forwarded.
        showMenuState.value = false
        onViewPeerDetails(conversation.peerHash)
    }
}
