/*
 * Maps each preferences snapshot from source to the location-sheet-dismissed flag, emitting false
 * when the key is unset.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LocationSheetDismissedFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits once per upstream snapshot, without filtering repeated values.
        source.collect { preferences ->
            collector.emit(preferences[SettingsRepository.PreferencesKeys.HAS_DISMISSED_LOCATION_PERMISSION_SHEET] ?: false)
        }
    }
}
