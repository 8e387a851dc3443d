/*
 * Adapts a Preferences flow into a Boolean flow for the heard-announce notification toggle by
 * wrapping each downstream collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that emits the heard-announce notification toggle. Default: false.
 */
class NotificationHeardAnnounceFlow(
    private val sourceFlow: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Every collect call collects the source again through a fresh
        // NotificationHeardAnnounceFlowCollector.
        sourceFlow.collect(NotificationHeardAnnounceFlowCollector(collector))
    }
}
