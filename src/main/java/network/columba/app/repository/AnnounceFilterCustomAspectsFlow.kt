/*
 * Presents the preferences stream as a flow of sorted aspect lists. Each collect call wraps the
 * given collector and subscribes to upstream again.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AnnounceFilterCustomAspectsFlow(
    private val upstream: Flow<Preferences>,
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        upstream.collect(AnnounceFilterCustomAspectsCollector(collector))
    }
}
