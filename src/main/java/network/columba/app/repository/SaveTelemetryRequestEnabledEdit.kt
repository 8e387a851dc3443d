/*
 * Saves the telemetry request flag as a boolean preference; each call simply overwrites the
 * previous value.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

internal fun MutablePreferences.saveTelemetryRequestEnabledEdit(enabled: Boolean) {
    this[PreferencesKeys.TELEMETRY_REQUEST_ENABLED] = enabled
}
