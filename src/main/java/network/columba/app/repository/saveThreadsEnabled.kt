/*
 * Writes the threads flag into the caller's preferences; false is stored explicitly rather than
 * removing the key.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Saves threads enabled setting.
 */
internal fun saveThreadsEnabled(
    preferences: MutablePreferences,
    enabled: Boolean,
) {
    preferences[PreferencesKeys.THREADS_ENABLED] = enabled
}
