package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Write-only mode update without the pending-restart companion flag. A null
 * mode removes the key.
 */
internal fun MutablePreferences.saveAutoconnectInterfaceMode(mode: String?) {
    // Null removes the key, so reads see it as unset; the pending-restart flag stays as it was.
    if (mode == null) {
        remove(PreferencesKeys.AUTOCONNECT_INTERFACE_MODE)
    } else {
        this[PreferencesKeys.AUTOCONNECT_INTERFACE_MODE] = mode
    }
}
