package network.columba.app.data.repository

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.MessageEntity

/**
 * A [Flow] for paginated message loading ordered by sent time that maps each [PagingData]
 * of [MessageEntity] emitted by [source] to [PagingData] of [Message] via
 * [ConversationRepository.toMessage].
 *
 * Every call to [collect] collects the upstream [source] directly.
 */
internal class MessagesPagedBySentTimeMappedFlow(
    private val source: Flow<PagingData<MessageEntity>>,
    private val repository: ConversationRepository,
) : Flow<PagingData<Message>> {
    /**
     * The sent-time ordering comes only from source; map keeps each item's position and count.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<Message>>) {
        // Emitting from inside source.collect, in the same coroutine, keeps Flow's
        // context-preservation rule.
        source.collect { pagingData ->
            collector.emit(pagingData.map { repository.toMessage(it) })
        }
    }
}
