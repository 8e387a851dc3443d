/*
 * Writes the block-unknown-senders flag into the caller's preferences edit.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/** Save the block-unknown-senders preference. */
internal fun MutablePreferences.saveBlockUnknownSenders(enabled: Boolean) {
    // Both true and false overwrite any earlier value.
    this[PreferencesKeys.BLOCK_UNKNOWN_SENDERS] = enabled
}
