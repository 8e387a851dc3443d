package network.columba.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.DraftEntity

/**
 * Flow<Map<String,String>> wrapping a Flow<List<DraftEntity>>.
 * Filters out non-main-thread drafts and projects to `conversationHash → content`.
 */
internal class DraftsMapFlow(
    private val source: Flow<List<DraftEntity>>,
) : Flow<Map<String, String>> {
    /**
     * Each collection starts a new collection of the source.
     */
    override suspend fun collect(collector: FlowCollector<Map<String, String>>) {
        // The source is not shared between collectors.
        source.collect(DraftsMapCollector(collector))
    }
}
