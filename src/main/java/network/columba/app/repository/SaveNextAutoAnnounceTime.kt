package network.columba.app.repository

import androidx.datastore.preferences.core.edit

/**
 * Save next scheduled auto-announce time.
 *
 * @param timestamp Timestamp to save, or null to clear.
 */
suspend fun SettingsRepository.saveNextAutoAnnounceTime(timestamp: Long?) {
    context.dataStore.edit { preferences ->
        if (timestamp != null) {
            preferences[SettingsRepository.PreferencesKeys.NEXT_AUTO_ANNOUNCE_TIME] = timestamp
        } else {
            // Null removes the key, so a later read finds no scheduled time rather than a stale
            // one.
            preferences.remove(SettingsRepository.PreferencesKeys.NEXT_AUTO_ANNOUNCE_TIME)
        }
    }
}
