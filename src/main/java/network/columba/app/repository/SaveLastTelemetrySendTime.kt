/*
 * Saves the last telemetry send time under its own key, separate from the request time.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.edit

/**
 * Save last telemetry send timestamp.
 */
suspend fun SettingsRepository.saveLastTelemetrySendTime(timestamp: Long) {
    context.dataStore.edit { preferences ->
        preferences[SettingsRepository.PreferencesKeys.LAST_TELEMETRY_SEND_TIME] = timestamp
    }
}
