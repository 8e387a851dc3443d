package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that emits the allow calls announce filter state. Default: true.
 */
class AnnounceAllowCallsFlow(
    private val sourceFlow: Flow<Preferences>,
) : Flow<Boolean> {
    /**
     * Each collect starts its own collection of sourceFlow and forwards one value per Preferences
     * emission, even when this key is unchanged.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        sourceFlow.collect(AnnounceAllowCallsFlowCollector(collector))
    }
}
