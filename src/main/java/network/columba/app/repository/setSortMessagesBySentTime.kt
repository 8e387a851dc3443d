package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Sets whether messages are sorted by sent time vs received time.
 */
internal fun setSortMessagesBySentTime(
    preferences: MutablePreferences,
    enabled: Boolean,
) {
    // Stored in both cases, so false stays distinguishable from a key never written.
    preferences[PreferencesKeys.SORT_MESSAGES_BY_SENT_TIME] = enabled
}
