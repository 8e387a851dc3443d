package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Sets or clears the needs-identity-unlock flag.
 * When false, removes the key from preferences.
 */
internal fun setNeedsIdentityUnlock(
    preferences: MutablePreferences,
    value: Boolean,
) {
    if (value) {
        preferences[PreferencesKeys.NEEDS_IDENTITY_UNLOCK] = true
    } else {
        // Removing the key instead of storing false leaves it absent, the same state as never set.
        preferences.remove(PreferencesKeys.NEEDS_IDENTITY_UNLOCK)
    }
}
