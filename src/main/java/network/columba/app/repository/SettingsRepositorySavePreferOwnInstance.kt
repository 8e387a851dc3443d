/*
 * Saves the prefer-own-instance choice as a boolean into the mutable preferences being edited.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.savePreferOwnInstance(preferOwn: Boolean) {
    this[SettingsRepository.PreferencesKeys.PREFER_OWN_INSTANCE] = preferOwn
}
