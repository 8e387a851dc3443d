package network.columba.app.data.repository

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.MessageEntity

/**
 * A [Flow] for paginated message loading that maps each [PagingData] of [MessageEntity]
 * emitted by [source] to [PagingData] of [Message] via [ConversationRepository.toMessage].
 *
 * Every call to [collect] collects the upstream [source] directly; each collector
 * receives every [PagingData] update.
 */
internal class MessagesPagedMappedFlow(
    private val source: Flow<PagingData<MessageEntity>>,
    private val repository: ConversationRepository,
) : Flow<PagingData<Message>> {
    /**
     * Cold: each collector starts a fresh upstream collection, so the mapping is never shared
     * between collectors.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<Message>>) {
        // PagingData.map is lazy: toMessage runs per item as pages load, not when this emits.
        source.collect { pagingData ->
            collector.emit(pagingData.map { repository.toMessage(it) })
        }
    }
}
