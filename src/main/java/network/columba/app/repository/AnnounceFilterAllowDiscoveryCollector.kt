/*
 * Converts each preferences snapshot into the allow-discovery flag and passes it on, suspending
 * until the downstream collector accepts it.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class AnnounceFilterAllowDiscoveryCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key reads as true, so discovery counts as allowed until the setting is first
        // stored.
        val allow = value[SettingsRepository.PreferencesKeys.ANNOUNCE_FILTER_ALLOW_DISCOVERY] ?: true
        downstream.emit(allow)
    }
}
