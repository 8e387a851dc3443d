/*
 * Extracts the transport-node-enabled flag from each incoming Preferences snapshot and emits it to
 * the wrapped downstream collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TransportNodeEnabledCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // If the key has never been written, false is emitted, so transport mode stays off by
        // default.
        downstream.emit(value[SettingsRepository.PreferencesKeys.TRANSPORT_NODE_ENABLED] ?: false)
    }
}
