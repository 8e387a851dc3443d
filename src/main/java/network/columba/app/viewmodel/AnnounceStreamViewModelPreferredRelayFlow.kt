/*
 * Turns a flow of string sets into a flow of booleans. For each upstream set, it emits whether
 * that set contains the fixed destination hash, with no deduplication of repeated values.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AnnounceStreamViewModelPreferredRelayFlow(
    private val upstream: Flow<Set<String>>,
    private val destinationHash: String,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        upstream.collect { values ->
            collector.emit(values.contains(destinationHash))
        }
}
