/*
 * Stores the contacts-only call flag in the receiving preferences, replacing any value already
 * under that key.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

internal fun MutablePreferences.saveAllowCallsFromContactsOnly(enabled: Boolean) {
    set(PreferencesKeys.ALLOW_CALLS_FROM_CONTACTS_ONLY, enabled)
}
