/*
 * Reads the transport-node switch from each upstream Preferences snapshot and emits it as a
 * Boolean, once per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.repository.SettingsRepository.PreferencesKeys

class TransportNodeEnabledFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Unlike the auto-retrieve flag, a missing key here defaults to false, so the node stays
        // off until the setting is explicitly stored as true.
        upstream.collect { preferences ->
            collector.emit(preferences[PreferencesKeys.TRANSPORT_NODE_ENABLED] ?: false)
        }
    }
}
