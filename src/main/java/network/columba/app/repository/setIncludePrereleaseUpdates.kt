/*
 * Writes the pre-release updates flag into the passed preferences; unlike setNeedsIdentityUnlock,
 * a false value is stored rather than removing the key.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Sets whether pre-release updates are included.
 */
internal fun setIncludePrereleaseUpdates(
    preferences: MutablePreferences,
    enabled: Boolean,
) {
    preferences[PreferencesKeys.INCLUDE_PRERELEASE_UPDATES] = enabled
}
