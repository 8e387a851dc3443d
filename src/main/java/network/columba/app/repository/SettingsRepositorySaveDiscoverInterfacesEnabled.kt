/*
 * Writes the discover-interfaces flag into the caller's preferences edit.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/** Save the discover-interfaces enabled flag. */
internal fun MutablePreferences.saveDiscoverInterfacesEnabled(enabled: Boolean) {
    // Unlike the mode-and-pending save, this leaves the pending-restart flag untouched.
    this[PreferencesKeys.DISCOVER_INTERFACES_ENABLED] = enabled
}
