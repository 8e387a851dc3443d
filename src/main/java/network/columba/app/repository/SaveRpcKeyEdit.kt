/*
 * Writes or clears the rpcKey entry in a mutable preferences object, such as the one a DataStore
 * edit block receives.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

internal fun MutablePreferences.saveRpcKeyEdit(rpcKey: String?) {
    // A null key clears the stored value
    if (rpcKey != null) {
        this[PreferencesKeys.RPC_KEY] = rpcKey
    } else {
        this.remove(PreferencesKeys.RPC_KEY)
    }
}
