/*
 * Presents the preferences stream as a Boolean flow. Each collect call wraps the given collector
 * and subscribes to upstream again, emitting one flag per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AnnounceFilterAllowCallsFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AnnounceFilterAllowCallsCollector(collector))
    }
}
