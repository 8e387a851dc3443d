/*
 * Writes the shared-instance flag into the caller's preferences edit.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/** Save the shared-instance flag. */
internal fun MutablePreferences.saveIsSharedInstance(isShared: Boolean) {
    // Only this key changes; other settings in the edit stay as they are.
    this[PreferencesKeys.IS_SHARED_INSTANCE] = isShared
}
