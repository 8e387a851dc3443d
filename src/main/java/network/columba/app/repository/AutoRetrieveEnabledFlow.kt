/*
 * Adapts a Preferences flow into a Boolean flow of the auto-retrieve setting by wrapping each
 * downstream collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoRetrieveEnabledFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call collects the source again and emits one Boolean per snapshot.
        source.collect(AutoRetrieveEnabledCollector(collector))
    }
}
