/*
 * Exposes a Preferences flow as a Boolean flow by routing every snapshot through
 * AutoconnectIfacOnlyCollector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoconnectIfacOnlyFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A fresh collector is made per collect call and carries no state between snapshots.
        source.collect(AutoconnectIfacOnlyCollector(collector))
    }
}
