/*
 * Stores whether voice calls are allowed, overwriting any earlier value held under the same
 * preferences key.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

internal fun MutablePreferences.saveAllowVoiceCalls(enabled: Boolean) {
    set(PreferencesKeys.ALLOW_VOICE_CALLS, enabled)
}
