package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that emits the allow discovery announce filter state. Default: true.
 */
class AnnounceAllowDiscoveryFlow(
    private val sourceFlow: Flow<Preferences>,
) : Flow<Boolean> {
    /**
     * Each collect starts its own collection of sourceFlow, emitting once per Preferences value,
     * including repeats.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        sourceFlow.collect(AnnounceAllowDiscoveryFlowCollector(collector))
    }
}
