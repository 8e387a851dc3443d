/*
 * Turns each Preferences snapshot into the auto-select propagation node Boolean and forwards it to
 * the wrapped collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AutoSelectPropagationNodeCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key emits true, so an unset preference counts as enabled.
        collector.emit(value[SettingsRepository.PreferencesKeys.AUTO_SELECT_PROPAGATION_NODE] ?: true)
    }
}
