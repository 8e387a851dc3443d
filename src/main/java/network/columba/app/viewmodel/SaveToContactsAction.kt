/*
 * Asks the view model's identity resolution manager to request a path for the conversation's peer
 * hash.
 */
package network.columba.app.viewmodel

import network.columba.app.data.repository.Conversation

class SaveToContactsAction(
    private val viewModel: ChatsViewModel,
    private val conversation: Conversation,
) {
    suspend fun requestPath() {
        viewModel.identityResolutionManager.requestPathForContact(conversation.peerHash)
    }
}
