/*
 * Writes the default sharing duration into the caller's preferences edit.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/** Persist the default live-location sharing duration. */
internal fun MutablePreferences.saveDefaultSharingDuration(duration: String) {
    // Any string is accepted and stored unchanged.
    this[PreferencesKeys.DEFAULT_SHARING_DURATION] = duration
}
