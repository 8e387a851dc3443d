package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Set the auto-connect interface mode and its pending-restart flag in a single
 * edit. A null mode removes the key.
 */
internal fun MutablePreferences.saveAutoconnectInterfaceModeAndPending(
    mode: String?,
    pending: Boolean,
) {
    if (mode == null) {
        remove(PreferencesKeys.AUTOCONNECT_INTERFACE_MODE)
    } else {
        this[PreferencesKeys.AUTOCONNECT_INTERFACE_MODE] = mode
    }
    // Written in the same edit as the mode so both change together, including when the mode is
    // null.
    this[PreferencesKeys.PENDING_DISCOVERY_RESTART] = pending
}
