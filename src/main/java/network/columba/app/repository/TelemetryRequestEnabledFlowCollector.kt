/*
 * Converts each preferences snapshot into the telemetry request enabled flag for the downstream
 * collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

class TelemetryRequestEnabledFlowCollector(private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) :
    kotlinx.coroutines.flow.FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key counts as disabled, so requests stay off until true is stored.
        val bool =
            value[SettingsRepository.PreferencesKeys.TELEMETRY_REQUEST_ENABLED] ?: false
        collector.emit(bool)
    }
}
