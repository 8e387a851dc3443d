package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * For example, 30 is saved as 60 and 100000 as 86400.
 */
internal fun MutablePreferences.saveTelemetryRequestIntervalSecondsEdit(seconds: Int) {
    // Clamped to between one minute and one day
    this[PreferencesKeys.TELEMETRY_REQUEST_INTERVAL_SECONDS] = seconds.coerceIn(60, 86400)
}
