/*
 * Reads the notification announce TCP-exclusion setting from each preferences snapshot and
 * forwards it as a Boolean.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

class NotificationAnnounceExcludeTcpFlowCollector(private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) :
    kotlinx.coroutines.flow.FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key defaults to true, so exclusion stays on until false is explicitly stored.
        val enabled =
            value[SettingsRepository.PreferencesKeys.NOTIFICATION_ANNOUNCE_EXCLUDE_TCP]
                ?: true
        collector.emit(enabled)
    }
}
