/*
 * Adapts a collector of UI message pages so it accepts raw paging values, converting each stored
 * message entity through its domain form to a UI model before passing the page on.
 */
package network.columba.app.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.MessageEntity
import network.columba.app.data.repository.toDomainMessage
import network.columba.app.ui.model.MessageUi
import network.columba.app.ui.model.toMessageUi

internal class MessagesMapCollector<T>(
    private val downstream: FlowCollector<PagingData<MessageUi>>,
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        val paging = value as PagingData<MessageEntity>
        // Every item of each loaded page is mapped, and the paging structure is kept.
        val mapped: PagingData<MessageUi> =
            paging.map { entity -> entity.toDomainMessage().toMessageUi() }
        downstream.emit(mapped)
    }
}
