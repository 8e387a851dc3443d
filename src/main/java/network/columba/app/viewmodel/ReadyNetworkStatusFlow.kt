package network.columba.app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.rns.api.model.NetworkStatus

/**
 * Flow that only emits [NetworkStatus.READY] events from the given [source] flow.
 */
class ReadyNetworkStatusFlow(
    private val source: Flow<NetworkStatus>,
) : Flow<NetworkStatus> {
    override suspend fun collect(collector: FlowCollector<NetworkStatus>) {
        // Non-READY statuses are dropped; repeated READY emissions are each forwarded, so every
        // one causes a downstream reload.
        source.collect { status -> if (status is NetworkStatus.READY) collector.emit(status) }
    }
}
