/*
 * Stores the announce filter's allow-discovery flag in the receiving preferences, overwriting
 * whatever that key held.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

internal fun MutablePreferences.saveAnnounceFilterAllowDiscovery(enabled: Boolean) {
    set(PreferencesKeys.ANNOUNCE_FILTER_ALLOW_DISCOVERY, enabled)
}
