package network.columba.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.model.EnrichedConversation

/**
 * Flow<List<Conversation>> wrapping a Flow<List<EnrichedConversation>>.
 * Maps each emitted list of EnrichedConversations into a List<Conversation>.
 */
internal class SearchConversationsMapFlow(
    private val source: Flow<List<EnrichedConversation>>,
    private val repository: ConversationRepository,
) : Flow<List<Conversation>> {
    /**
     * Every collector gets its own collection of the source. Each one also gets its own mapping
     * collector.
     */
    override suspend fun collect(collector: FlowCollector<List<Conversation>>) {
        source.collect(SearchConversationsMapCollector(collector, repository))
    }
}
