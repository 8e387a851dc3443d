/*
 * Maps each preferences snapshot to the notifications-enabled flag; unlike the two permission
 * flags, an unset key yields true.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NotificationsEnabledFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Unchanged settings still re-emit, since every snapshot is forwarded.
        source.collect { preferences ->
            collector.emit(preferences[SettingsRepository.PreferencesKeys.NOTIFICATIONS_ENABLED] ?: true)
        }
    }
}
