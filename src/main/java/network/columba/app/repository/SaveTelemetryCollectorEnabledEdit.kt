/*
 * Stores the telemetry collector on/off flag as a boolean preference, overwriting whatever value
 * was there before.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

internal fun MutablePreferences.saveTelemetryCollectorEnabledEdit(enabled: Boolean) {
    this[PreferencesKeys.TELEMETRY_COLLECTOR_ENABLED] = enabled
}
