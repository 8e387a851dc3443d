/*
 * Forwards the auto-select propagation node flag from each Preferences value and substitutes true
 * when the key was never written.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SettingsRepositorySpecialMap30Collector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {

    public override suspend fun emit(value: T) {
        // Example: an empty Preferences emits true, and a stored false emits false.
        collector.emit((value as Preferences)[SettingsRepository.PreferencesKeys.AUTO_SELECT_PROPAGATION_NODE] ?: true)
    }
}
