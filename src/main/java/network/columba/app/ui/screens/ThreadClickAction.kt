package network.columba.app.ui.screens

import network.columba.app.data.repository.Conversation

/** Forwards a thread tap to the parent callback. */
internal class ThreadClickAction(
    private val onThreadClick: (String, String, String) -> Unit,
    private val conversation: Conversation,
) : (String) -> Unit {
    /**
     * Arguments go out in order: peer hash, display name, then the tapped thread id hex.
     */
    override fun invoke(threadIdHex: String) = onThreadClick(conversation.peerHash, conversation.displayName, threadIdHex)
}
