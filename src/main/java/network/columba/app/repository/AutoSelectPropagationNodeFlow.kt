/*
 * Adapts a Preferences flow into a Boolean flow of the auto-select propagation node setting by
 * wrapping each collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoSelectPropagationNodeFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call collects the source again and emits one Boolean per snapshot.
        source.collect(AutoSelectPropagationNodeCollector(collector))
    }
}
