/*
 * Forwards the discover-interfaces flag from each Preferences snapshot to the wrapped collector,
 * emitting false when the key has never been written.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverInterfacesCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[SettingsRepository.PreferencesKeys.DISCOVER_INTERFACES_ENABLED] ?: false)
    }
}
