package network.columba.app.ui.screens

import network.columba.app.data.repository.Conversation
import network.columba.app.viewmodel.ChatsViewModel

/** Toggles expanded card state by recording the inverse of the current value in the ViewModel. */
internal class ToggleCardExpandedAction(
    private val viewModel: ChatsViewModel,
    private val conversation: Conversation,
    private val isCardExpanded: Boolean,
) : () -> Unit {
    /**
     * isCardExpanded is fixed at construction; built with true, every call requests false until a
     * new instance is made.
     */
    override fun invoke() = viewModel.setCardExpanded(conversation.peerHash, !isCardExpanded)
}
