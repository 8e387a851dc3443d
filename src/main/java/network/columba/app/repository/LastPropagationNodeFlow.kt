package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps preferences to the last propagation node, or null if unset. */
class LastPropagationNodeFlow(
    private val source: Flow<Preferences>,
) : Flow<String?> {
    /**
     * Emits one value per preferences emission, including repeated nulls while the key stays
     * unset.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(LastPropagationNodeCollector(collector))
    }
}
