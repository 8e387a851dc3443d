/*
 * Adapts a stream of enriched conversations for one identity into a stream of Conversation lists.
 * Collecting it collects the source, logs each list's size with a shortened identity hash, then
 * emits the converted list.
 */
package network.columba.app.data.repository

import android.util.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.model.EnrichedConversation

/** Maps each loaded list of enriched conversations of one identity to conversations. */
internal class ConversationsForIdentity(
    private val repository: ConversationRepository,
    private val identity: LocalIdentityEntity,
    private val source: Flow<List<EnrichedConversation>>,
) : Flow<List<Conversation>> {
    override suspend fun collect(collector: FlowCollector<List<Conversation>>) {
        source.collect { enrichedList ->
            Log.d(
                "ConversationRepository",
                "getConversations: Loaded ${enrichedList.size} conversations for identity ${identity.identityHash.take(8)}",
            )
            // Each item goes through the repository's toConversation, so the emitted list keeps
            // the source's order and length.
            collector.emit(enrichedList.map { repository.toConversation(it) })
        }
    }
}
