/*
 * Presents the direct-only flag for announce notifications as a Boolean Flow, resubscribing to the
 * preferences upstream and wrapping the collector on every collect call.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotificationAnnounceDirectOnlyFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(NotificationAnnounceDirectOnlyCollector(collector))
    }
}
