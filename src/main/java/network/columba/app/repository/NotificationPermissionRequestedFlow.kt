/*
 * Maps each preferences snapshot from source to the notification-permission-requested flag,
 * emitting false until the key is stored.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NotificationPermissionRequestedFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collector starts its own collection of source, because this flow holds no shared
        // state.
        source.collect { preferences ->
            collector.emit(preferences[SettingsRepository.PreferencesKeys.HAS_REQUESTED_NOTIFICATION_PERMISSION] ?: false)
        }
    }
}
