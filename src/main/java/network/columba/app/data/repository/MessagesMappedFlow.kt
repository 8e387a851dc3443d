package network.columba.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.MessageEntity

/**
 * A [Flow] that maps each list of [MessageEntity] rows emitted by [source] to a list of
 * [Message] via [ConversationRepository.toMessage].
 *
 * Every call to [collect] collects the upstream [source] directly.
 */
internal class MessagesMappedFlow(
    private val source: Flow<List<MessageEntity>>,
    private val repository: ConversationRepository,
) : Flow<List<Message>> {
    /**
     * Cold: each collector runs its own upstream collection, so nothing is shared or cached
     * between collectors.
     */
    override suspend fun collect(collector: FlowCollector<List<Message>>) {
        // Every row is mapped again on each emission, even if unchanged; an empty list emits an
        // empty list.
        source.collect { rows -> collector.emit(rows.map { repository.toMessage(it) }) }
    }
}
