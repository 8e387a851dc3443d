package network.columba.app.repository

import androidx.datastore.preferences.core.edit

/**
 * Save message font scale
 *
 * @param scale The font scale, clamped to 0.7..2.0
 */
suspend fun SettingsRepository.saveMessageFontScale(scale: Float) {
    // Out-of-range input is clamped, not rejected: 3.0 saves as 2.0, 0.5 as 0.7.
    context.dataStore.edit { preferences ->
        preferences[SettingsRepository.PreferencesKeys.MESSAGE_FONT_SCALE] = scale.coerceIn(0.7f, 2.0f)
    }
}
