/*
 * Stores the default delivery method string into the caller's preferences edit.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/** Persist the default delivery-method preference. */
internal fun MutablePreferences.saveDefaultDeliveryMethod(method: String) {
    // The string is saved as given, without checking it.
    this[PreferencesKeys.DEFAULT_DELIVERY_METHOD] = method
}
