/*
 * Saves the TCP exclusion flag for announce notifications in the settings DataStore.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.edit

/**
 * Save notification announce TCP exclusion filter.
 */
suspend fun SettingsRepository.saveNotificationAnnounceExcludeTcp(enabled: Boolean) {
    // edit suspends until the value is saved.
    context.dataStore.edit { preferences ->
        preferences[SettingsRepository.PreferencesKeys.NOTIFICATION_ANNOUNCE_EXCLUDE_TCP] = enabled
    }
}
