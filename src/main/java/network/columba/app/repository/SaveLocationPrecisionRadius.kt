package network.columba.app.repository

import androidx.datastore.preferences.core.edit

/**
 * Save location precision radius in meters.
 *
 * @param radiusMeters Precision radius in meters.
 */
suspend fun SettingsRepository.saveLocationPrecisionRadius(radiusMeters: Int) {
    // The old value is read in the same atomic edit; unset counts as 0.
    context.dataStore.edit { preferences ->
        val oldRadius = preferences[SettingsRepository.PreferencesKeys.LOCATION_PRECISION_RADIUS] ?: 0
        preferences[SettingsRepository.PreferencesKeys.LOCATION_PRECISION_RADIUS] = radiusMeters
        // Reset permission prompt dismissed flag when switching from a non-zero radius to 0
        if (radiusMeters == 0 && oldRadius != 0) {
            // E.g. 100 to 0 resets the flag; 0 to 0 leaves it.
            preferences[SettingsRepository.PreferencesKeys.PRECISE_LOCATION_PROMPT_DISMISSED] = false
        }
    }
}
