package network.columba.app.data.repository

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import network.columba.app.data.db.entity.LocalIdentityEntity

/**
 * Switches the message list of one peer to the messages stored for the newly active identity,
 * or to an empty list when no identity is active.
 */
internal class MessagesForActiveIdentity(
    private val repository: ConversationRepository,
    private val peerHash: String,
) {
    suspend operator fun invoke(
        collector: FlowCollector<List<Message>>,
        activeIdentity: LocalIdentityEntity?,
    ) {
        val flow =
            if (activeIdentity == null) {
                // Collectors receive one empty list rather than no emission at all.
                flowOf(emptyList<Message>())
            } else {
                // Lookup needs both peer and identity, so the same peer yields separate message
                // lists per identity.
                repository.messageDao
                    .getMessagesForConversation(peerHash, activeIdentity.identityHash)
                    .map { messages -> messages.map { repository.toMessage(it) } }
            }
        collector.emitAll(flow)
    }
}
