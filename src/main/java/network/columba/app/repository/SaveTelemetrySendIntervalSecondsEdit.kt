package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * For example, 0 is saved as 60 and 90000 as 86400.
 */
internal fun MutablePreferences.saveTelemetrySendIntervalSecondsEdit(seconds: Int) {
    // Clamped to between one minute and one day
    this[PreferencesKeys.TELEMETRY_SEND_INTERVAL_SECONDS] = seconds.coerceIn(60, 86400)
}
