/*
 * Wraps a flow of stored-message pages as a flow of UI message pages, routing each collection
 * upstream through a mapping collector.
 */
package network.columba.app.viewmodel

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.MessageEntity
import network.columba.app.ui.model.MessageUi

internal class MessagesMapFlow(
    private val upstream: Flow<PagingData<MessageEntity>>,
) : Flow<PagingData<MessageUi>> {
    override suspend fun collect(collector: FlowCollector<PagingData<MessageUi>>) {
        // Each downstream collect starts its own upstream collection.
        upstream.collect(MessagesMapCollector<PagingData<MessageEntity>>(collector))
    }
}
