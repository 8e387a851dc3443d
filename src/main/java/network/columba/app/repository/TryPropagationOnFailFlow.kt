/*
 * Turns a stream of preference snapshots into a stream of try-propagation-on-fail booleans through
 * TryPropagationOnFailCollector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow that emits the tryPropagationOnFail setting. */
class TryPropagationOnFailFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    /**
     * Each collect call starts a new upstream collection, and each snapshot produces one emitted
     * boolean.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(TryPropagationOnFailCollector(collector))
    }
}
