/*
 * Wraps a paged stream of stored message entities so each emitted PagingData becomes PagingData of
 * Message. PagingData.map applies the repository's toMessage to items as pages load, not when the
 * PagingData is emitted.
 */
package network.columba.app.data.repository

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.MessageEntity

/** Maps each page of stored message entities to messages. */
internal class MainMessagesPagedFlow(
    private val repository: ConversationRepository,
    private val source: Flow<PagingData<MessageEntity>>,
) : Flow<PagingData<Message>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Message>>) {
        source.collect { pagingData ->
            collector.emit(
                pagingData.map { entity -> repository.toMessage(entity) },
            )
        }
    }
}
