/*
 * Projects each upstream Preferences snapshot onto the stored last-sync timestamp and emits it
 * once per snapshot, with nothing cached between collections.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.repository.SettingsRepository.PreferencesKeys

class LastSyncTimestampFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        // No default is applied, so an unset key emits null and collectors must handle that case.
        upstream.collect { preferences ->
            collector.emit(preferences[PreferencesKeys.LAST_SYNC_TIMESTAMP])
        }
    }
}
