/*
 * Converts each Preferences snapshot into the LOCATION_SHARING_ENABLED flag and emits it to the
 * wrapped collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Location sharing enabled
class LocationSharingEnabledCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key counts as disabled, so sharing reads as off until true is stored.
        val enabled = value[SettingsRepository.PreferencesKeys.LOCATION_SHARING_ENABLED] ?: false
        collector.emit(enabled)
    }
}
