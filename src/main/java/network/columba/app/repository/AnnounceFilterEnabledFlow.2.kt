/*
 * Turns a Preferences flow into a Boolean flow of the announce-filter-enabled setting, delegating
 * the key lookup to AnnounceFilterEnabledCollector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AnnounceFilterEnabledFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call subscribes to upstream afresh, and an unset key arrives downstream as
        // true.
        upstream.collect(AnnounceFilterEnabledCollector(collector))
    }
}
