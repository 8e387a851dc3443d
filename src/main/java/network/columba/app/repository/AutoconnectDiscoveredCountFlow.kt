/*
 * Adapts a Preferences flow into an Int flow of the autoconnect discovered count by wrapping each
 * collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoconnectDiscoveredCountFlow(
    private val source: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect call collects the source again, and exceptions from the source pass through
        // uncaught.
        source.collect(AutoconnectDiscoveredCountCollector(collector))
    }
}
