/*
 * Presents a Preferences flow as a flow of counts, with AutoconnectDiscoveredCountCollector doing
 * the key lookup for each snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoconnectDiscoveredCountFlow(
    private val source: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Every collect call subscribes to source anew, and source exceptions or cancellation
        // reach the caller.
        source.collect(AutoconnectDiscoveredCountCollector(collector))
    }
}
