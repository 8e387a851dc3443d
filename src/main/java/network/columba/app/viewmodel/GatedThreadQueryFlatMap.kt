package network.columba.app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

/**
 * flatMapLatest body for gated thread queries: when the thread is active, runs [query] for the
 * given peer hash; otherwise emits a single empty list without running the query.
 */
internal class GatedThreadQueryFlatMap(private val query: suspend (String) -> Flow<Any?>) :
    suspend (FlowCollector<Any?>, Pair<String?, Boolean>) -> Unit {
    override suspend operator fun invoke(
        collector: FlowCollector<Any?>,
        pair: Pair<String?, Boolean>,
    ) {
        val (peer, isActive) = pair
        val inner: Flow<Any?> =
            if (peer != null && isActive) {
                // The query is only called inside the inner flow, never for a null peer or
                // inactive thread.
                flow(GatedThreadQueryCollector(query, peer))
            } else {
                // One empty list is emitted so collectors still receive a value.
                flowOf(emptyList<Nothing>())
            }
        collector.emitAll(inner)
    }
}
