package network.columba.app.data.repository

import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.DraftEntity

/**
 * Inner FlowCollector receiving the inner list of DraftEntities,
 * filtering non-main-thread drafts, and emitting the resulting Map.
 */
internal class DraftsMapCollector(
    private val downstream: FlowCollector<Map<String, String>>,
) : FlowCollector<List<DraftEntity>> {
    override suspend fun emit(value: List<DraftEntity>) {
        // Drafts that are not on the main thread are dropped. A hash that appears twice keeps the
        // last draft's content. An empty list emits an empty map.
        downstream.emit(
            value
                .filter { DraftEntity.isMainThreadId(it.threadId) }
                .associate { it.conversationHash to it.content },
        )
    }
}
