/*
 * Maps each Preferences snapshot to the heard-announce notification flag and emits one Boolean
 * downstream for every snapshot received.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class NotificationHeardAnnounceFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key yields false, keeping the notification off.
        val heard =
            value[
                SettingsRepository.PreferencesKeys.NOTIFICATION_HEARD_ANNOUNCE,
            ] ?: false
        collector.emit(heard)
    }
}
