/*
 * Stores whether the precise-location prompt was dismissed, as a boolean in the preferences edit.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.savePreciseLocationPromptDismissed(dismissed: Boolean) {
    this[SettingsRepository.PreferencesKeys.PRECISE_LOCATION_PROMPT_DISMISSED] = dismissed
}
