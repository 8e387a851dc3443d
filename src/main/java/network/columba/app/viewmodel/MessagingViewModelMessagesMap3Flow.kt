/*
 * Wraps an upstream PagingData flow so each collector receives items only after
 * MessagingViewModelMessagesMap3Collector has mapped them.
 */
package network.columba.app.viewmodel

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.ui.model.MessageUi

class MessagingViewModelMessagesMap3Flow(private val upstream: Flow<PagingData<MessageUi>>) :
    Flow<PagingData<MessageUi>> {
    /**
     * Each collect call subscribes to upstream anew, with its own wrapping collector.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<MessageUi>>) =
        upstream.collect(MessagingViewModelMessagesMap3Collector(collector))
}
