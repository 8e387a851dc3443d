/*
 * Saves the last telemetry request time to the settings DataStore.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.edit

/**
 * Save last telemetry request timestamp.
 */
suspend fun SettingsRepository.saveLastTelemetryRequestTime(timestamp: Long) {
    // edit suspends until the change is written, so later reads see this timestamp.
    context.dataStore.edit { preferences ->
        preferences[SettingsRepository.PreferencesKeys.LAST_TELEMETRY_REQUEST_TIME] = timestamp
    }
}
