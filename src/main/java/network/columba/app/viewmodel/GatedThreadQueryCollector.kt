package network.columba.app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** Runs [query] for [peer] and emits everything from the resulting flow. */
internal class GatedThreadQueryCollector(
    private val query: suspend (String) -> Flow<Any?>,
    private val peer: String
) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Any?>) {
        // query is called on each collection, so every new collector runs it again.
        collector.emitAll(query(peer))
    }
}
