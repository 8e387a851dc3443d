/*
 * Stores the try-propagation-on-fail flag in the passed preferences; both true and false are kept
 * as explicit entries, overwriting earlier ones.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Saves the try-propagation-on-fail setting.
 */
internal fun saveTryPropagationOnFail(
    preferences: MutablePreferences,
    enabled: Boolean,
) {
    preferences[PreferencesKeys.TRY_PROPAGATION_ON_FAIL] = enabled
}
