/*
 * Intercepts PagingData emissions and forwards each one mapped item by item through
 * MessagingViewModelMessages3Transform.
 */
package network.columba.app.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.ui.model.MessageUi

@Suppress("UNCHECKED_CAST")
class MessagingViewModelMessagesMap3Collector(private val downstream: FlowCollector<PagingData<MessageUi>>) :
    FlowCollector<PagingData<MessageUi>> {
    /**
     * A new transform object is built for every emitted PagingData.
     */
    override suspend fun emit(value: PagingData<MessageUi>) =
        downstream.emit(value.map(MessagingViewModelMessages3Transform()))
}
