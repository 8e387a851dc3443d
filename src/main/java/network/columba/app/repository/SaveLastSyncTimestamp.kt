/*
 * Saves the last sync timestamp to the settings DataStore, replacing any earlier value.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.edit

/**
 * Save last sync timestamp.
 */
suspend fun SettingsRepository.saveLastSyncTimestamp(timestamp: Long) {
    context.dataStore.edit { preferences ->
        preferences[SettingsRepository.PreferencesKeys.LAST_SYNC_TIMESTAMP] = timestamp
    }
}
