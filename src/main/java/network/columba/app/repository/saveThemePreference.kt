/*
 * Writes the theme's identifier string into the caller's preferences under the same key
 * saveThemePreferenceByIdentifier uses, overwriting any earlier value.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys
import network.columba.app.ui.theme.AppTheme

/**
 * Saves a theme preference.
 */
internal fun saveThemePreference(
    preferences: MutablePreferences,
    theme: AppTheme,
) {
    preferences[PreferencesKeys.THEME_PREFERENCE] = theme.identifier
}
