/*
 * Turns each preferences snapshot into the stored direct-only flag for announce notifications and
 * forwards it to a wrapped Boolean collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class NotificationAnnounceDirectOnlyCollector<T>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val prefs = value as Preferences
        val directOnly = prefs[SettingsRepository.PreferencesKeys.NOTIFICATION_ANNOUNCE_DIRECT_ONLY]
        // Defaults to true when unset.
        collector.emit(directOnly ?: true)
    }
}
