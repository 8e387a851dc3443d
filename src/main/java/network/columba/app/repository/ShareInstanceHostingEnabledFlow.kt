package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A Flow that emits whether share instance hosting is enabled. */
class ShareInstanceHostingEnabledFlow(
    private val flow: Flow<Preferences>,
) : Flow<Boolean> {
    /**
     * Each collection starts a fresh collection of the upstream preferences, so collectors never
     * share emissions.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(ShareInstanceHostingEnabledCollector(collector))
    }
}
