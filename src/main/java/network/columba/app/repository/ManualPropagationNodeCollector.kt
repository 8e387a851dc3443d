/*
 * Forwards the manual propagation node string from each Preferences snapshot downstream, emitting
 * null whenever that key holds no stored value.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ManualPropagationNodeCollector(private val unsafeFlow: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        return unsafeFlow.emit(value[SettingsRepository.PreferencesKeys.MANUAL_PROPAGATION_NODE])
    }
}
