/*
 * Turns a stream of preference snapshots into a stream of booleans by sending each snapshot
 * through TransportNodeEnabledCollector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow that emits whether transport node is enabled. */
class TransportNodeEnabledFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    /**
     * Each collect call starts a new collection of upstream with its own wrapping collector.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(TransportNodeEnabledCollector(collector))
    }
}
