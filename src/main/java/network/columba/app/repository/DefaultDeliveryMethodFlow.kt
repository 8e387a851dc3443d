/*
 * Maps each emitted Preferences snapshot to the default delivery method string.
 */
package network.columba.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/** Flow wrapper for default delivery method setting. */
class DefaultDeliveryMethodFlow(
    private val flow: Flow<Preferences>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // No deduplication happens here: every snapshot is forwarded, and an absent key yields
        // "direct".
        flow.collect(DefaultDeliveryMethodCollector(collector))
    }
}
