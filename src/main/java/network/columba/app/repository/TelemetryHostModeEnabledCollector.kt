/*
 * Reads the telemetry host-mode flag from each Preferences snapshot it receives and forwards it
 * downstream as a plain Boolean.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TelemetryHostModeEnabledCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key yields false, so a store where the flag was never written reports host
        // mode as off.
        val enabled = value[SettingsRepository.PreferencesKeys.TELEMETRY_HOST_MODE_ENABLED] ?: false
        downstream.emit(enabled)
    }
}
