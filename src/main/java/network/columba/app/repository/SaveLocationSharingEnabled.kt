/*
 * Saves the location sharing on/off flag. Passing the current value just writes the same setting
 * again.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.edit

/**
 * Save location sharing enabled state.
 */
suspend fun SettingsRepository.saveLocationSharingEnabled(enabled: Boolean) {
    context.dataStore.edit { preferences ->
        preferences[SettingsRepository.PreferencesKeys.LOCATION_SHARING_ENABLED] = enabled
    }
}
