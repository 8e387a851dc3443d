/*
 * Turns each upstream preferences snapshot into the announce filter's max-hops setting, emitting
 * one value per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AnnounceFilterMaxHopsFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // An unset key yields 0; equal consecutive values are re-emitted rather than filtered out.
        upstream.collect { preferences ->
            collector.emit(preferences[SettingsRepository.PreferencesKeys.ANNOUNCE_FILTER_MAX_HOPS] ?: 0)
        }
    }
}
