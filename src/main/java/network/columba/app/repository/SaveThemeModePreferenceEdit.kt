/*
 * Persists the chosen theme mode by its enum constant name, so renaming a ThemeMode constant
 * changes the stored string.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys
import network.columba.app.ui.theme.ThemeMode

internal fun MutablePreferences.saveThemeModePreferenceEdit(mode: ThemeMode) {
    this[PreferencesKeys.THEME_MODE_PREFERENCE] = mode.name
}
