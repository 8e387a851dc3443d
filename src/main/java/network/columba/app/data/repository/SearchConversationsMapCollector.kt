package network.columba.app.data.repository

import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.model.EnrichedConversation

/**
 * Inner FlowCollector receiving the inner list of EnrichedConversations
 * and emitting the mapped list of Conversations.
 */
internal class SearchConversationsMapCollector(
    private val downstream: FlowCollector<List<Conversation>>,
    private val repository: ConversationRepository,
) : FlowCollector<List<EnrichedConversation>> {
    override suspend fun emit(value: List<EnrichedConversation>) {
        // Source order is kept, one Conversation per entry. An empty source list emits an empty
        // list.
        downstream.emit(value.map { repository.toConversation(it) })
    }
}
