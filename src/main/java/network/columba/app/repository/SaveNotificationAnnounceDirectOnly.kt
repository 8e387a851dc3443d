/*
 * Saves the direct-only filter flag for announce notifications.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.edit

/**
 * Save notification announce direct-only filter.
 */
suspend fun SettingsRepository.saveNotificationAnnounceDirectOnly(enabled: Boolean) {
    // The write runs in one DataStore transaction, so edits to other keys are kept.
    context.dataStore.edit { preferences ->
        preferences[SettingsRepository.PreferencesKeys.NOTIFICATION_ANNOUNCE_DIRECT_ONLY] = enabled
    }
}
