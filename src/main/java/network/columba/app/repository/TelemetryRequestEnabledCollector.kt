/*
 * Reads the telemetry request flag from each Preferences snapshot it receives and forwards it
 * downstream as a plain Boolean.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TelemetryRequestEnabledCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key yields false, so a store where the flag was never written reports requests
        // as disabled.
        val enabled = value[SettingsRepository.PreferencesKeys.TELEMETRY_REQUEST_ENABLED] ?: false
        downstream.emit(enabled)
    }
}
