/*
 * Forwards the stored last propagation node from each preferences snapshot to the wrapped
 * collector, emitting null when the key is unset instead of skipping it.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastPropagationNodeCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val hash =
            value[SettingsRepository.PreferencesKeys.LAST_PROPAGATION_NODE]
        collector.emit(hash)
    }
}
