/*
 * Maps each Preferences snapshot to the allow-calls announce filter flag and emits one Boolean
 * downstream for every snapshot received.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AnnounceAllowCallsFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key yields true, so calls count as allowed.
        val allow =
            value[
                SettingsRepository.PreferencesKeys.ANNOUNCE_FILTER_ALLOW_CALLS,
            ] ?: true
        collector.emit(allow)
    }
}
