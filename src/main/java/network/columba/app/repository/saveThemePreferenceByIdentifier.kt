/*
 * Writes the identifier string unchanged under the same theme key that saveThemePreference fills,
 * replacing any earlier value.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Saves a theme preference by identifier string.
 */
internal fun saveThemePreferenceByIdentifier(
    preferences: MutablePreferences,
    identifier: String,
) {
    preferences[PreferencesKeys.THEME_PREFERENCE] = identifier
}
