/*
 * Sets or removes the telemetry collector address preference; a non-null address is stored exactly
 * as given, with no validation or trimming.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

internal fun MutablePreferences.saveTelemetryCollectorAddressEdit(address: String?) {
    // A null address clears the stored value
    if (address != null) {
        this[PreferencesKeys.TELEMETRY_COLLECTOR_ADDRESS] = address
    } else {
        this.remove(PreferencesKeys.TELEMETRY_COLLECTOR_ADDRESS)
    }
}
