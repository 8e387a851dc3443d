package network.columba.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import network.columba.app.data.db.entity.LocalIdentityEntity

/**
 * Two collaborating stages of [ConversationRepository.searchConversations]:
 *
 * 1. **Outer flatMapLatest** — handles the LocalIdentityEntity?
 *    Flow. When null, emits an empty list; otherwise asks
 *    `conversationDao.searchEnrichedConversations(identityHash, query)`.
 *
 * 2. **Inner map emit collector** — maps each emitted list of
 *    EnrichedConversations into a List<Conversation> via
 *    `repository.toConversation`.
 */
class SearchConversationsFlatMapLatest(
    private val repository: ConversationRepository,
    private val query: String,
) {
    suspend fun invoke(
        collector: FlowCollector<List<Conversation>>,
        identity: LocalIdentityEntity?,
    ) {
        // A null identity yields one empty list and completes. The query is then never run.
        val projected: Flow<List<Conversation>> = if (identity == null) {
            flowOf(emptyList())
        } else {
            // The query is fixed when this object is built. A new search text needs a new
            // instance.
            SearchConversationsMapFlow(
                source = repository.conversationDao.searchEnrichedConversations(
                    identity.identityHash,
                    query,
                ),
                repository = repository,
            )
        }
        // emitAll suspends until the projected flow completes or is cancelled.
        collector.emitAll(projected)
    }
}
