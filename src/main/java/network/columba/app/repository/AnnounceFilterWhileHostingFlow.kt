/*
 * Turns each upstream preferences snapshot into the announce-filter-while-hosting flag, emitting
 * one value per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AnnounceFilterWhileHostingFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Unlike the enabled flag, which defaults to true, an unset key here yields false;
        // collection lasts as long as upstream's.
        upstream.collect { preferences ->
            collector.emit(preferences[SettingsRepository.PreferencesKeys.ANNOUNCE_FILTER_WHILE_HOSTING] ?: false)
        }
    }
}
