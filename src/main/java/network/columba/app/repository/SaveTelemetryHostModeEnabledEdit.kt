/*
 * Stores whether telemetry host mode is enabled as a boolean preference, replacing any earlier
 * stored flag.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

internal fun MutablePreferences.saveTelemetryHostModeEnabledEdit(enabled: Boolean) {
    this[PreferencesKeys.TELEMETRY_HOST_MODE_ENABLED] = enabled
}
