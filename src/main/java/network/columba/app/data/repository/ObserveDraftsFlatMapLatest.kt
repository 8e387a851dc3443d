package network.columba.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import network.columba.app.data.db.entity.LocalIdentityEntity

/**
 * Two collaborating stages of [ConversationRepository.observeDrafts]:
 *
 * 1. **Outer flatMapLatest** — handles the LocalIdentityEntity?
 *    Flow. When null, emits an empty map; otherwise asks the
 *    repository for a Flow<List<DraftEntity>> scoped to the
 *    active identity.
 *
 * 2. **Inner map emit collector** — maps each emitted
 *    list of DraftEntities into a Map<conversationHash, content>.
 *
 * Both collaborators are implemented as Flow implementations
 * chained directly:
 *   observeDraftsForIdentity(...)
 *     .filter { isMainThreadId(threadId) }
 *     .associate { conversationHash to content }
 */
class ObserveDraftsFlatMapLatest(private val repository: ConversationRepository) {
    suspend fun invoke(
        collector: FlowCollector<Map<String, String>>,
        identity: LocalIdentityEntity?,
    ) {
        // A null identity yields one empty map and then completes, so no drafts are shown until an
        // identity exists.
        val projected: Flow<Map<String, String>> = if (identity == null) {
            flowOf(emptyMap())
        } else {
            DraftsMapFlow(
                source = repository.draftDao.observeDraftsForIdentity(identity.identityHash),
            )
        }
        // emitAll suspends for as long as the chosen flow runs, so this call returns only when
        // that flow completes or collection is cancelled.
        collector.emitAll(projected)
    }
}
