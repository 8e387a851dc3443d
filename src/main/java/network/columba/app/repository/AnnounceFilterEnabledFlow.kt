/*
 * Maps each upstream preferences snapshot to the announce-filter-enabled flag, emitting exactly
 * once per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AnnounceFilterEnabledFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // An unset key yields true, so filtering counts as on until explicitly saved off; repeated
        // equal values are re-emitted.
        upstream.collect { preferences ->
            collector.emit(preferences[SettingsRepository.PreferencesKeys.ANNOUNCE_FILTER_ENABLED] ?: true)
        }
    }
}
