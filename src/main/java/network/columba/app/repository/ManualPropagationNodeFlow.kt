/*
 * Turns a preferences flow into a nullable string flow by collecting upstream through
 * ManualPropagationNodeCollector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ManualPropagationNodeFlow(private val upstream: Flow<Preferences>) : Flow<String?> {

    public override suspend fun collect(collector: FlowCollector<String?>) {
        // The cast is unchecked and only widens the collector's type to match the wrapper's
        // constructor.
        @Suppress("UNCHECKED_CAST")
        upstream.collect(ManualPropagationNodeCollector(collector as FlowCollector<Any?>))
    }
}
