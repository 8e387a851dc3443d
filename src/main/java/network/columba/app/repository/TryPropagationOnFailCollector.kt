/*
 * Reads the try-propagation-on-fail setting from each preferences snapshot and passes the boolean
 * downstream.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

/** Flow collector for tryPropagationOnFail setting. */
class TryPropagationOnFailCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key counts as enabled, so a snapshot without it emits true.
        val setting = value[SettingsRepository.PreferencesKeys.TRY_PROPAGATION_ON_FAIL] ?: true
        collector.emit(setting)
    }
}
