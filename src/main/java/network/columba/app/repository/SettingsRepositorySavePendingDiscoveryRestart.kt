/*
 * Records whether a discovery restart is pending, storing the flag in the mutable preferences.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.savePendingDiscoveryRestart(pending: Boolean) {
    this[SettingsRepository.PreferencesKeys.PENDING_DISCOVERY_RESTART] = pending
}
