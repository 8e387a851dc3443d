/*
 * Wraps a Preferences flow as a nullable-String flow, delegating each snapshot's key lookup to
 * AutoconnectInterfaceModeCollector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoconnectInterfaceModeFlow(
    private val source: Flow<Preferences>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Repeated snapshots with the same mode are all forwarded; nothing here filters
        // duplicates.
        source.collect(AutoconnectInterfaceModeCollector(collector))
    }
}
