/*
 * Maps each Preferences snapshot from the upstream flow to the auto-retrieve setting, emitting one
 * Boolean per snapshot, even when only other keys changed.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.repository.SettingsRepository.PreferencesKeys

class AutoRetrieveEnabledFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A missing key yields true, so retrieval counts as enabled until a value is stored.
        upstream.collect { preferences ->
            collector.emit(preferences[PreferencesKeys.AUTO_RETRIEVE_ENABLED] ?: true)
        }
    }
}
