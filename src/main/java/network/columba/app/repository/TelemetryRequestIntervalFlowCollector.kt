/*
 * Extracts the telemetry request interval, in seconds, from each preferences snapshot and emits it
 * downstream.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

class TelemetryRequestIntervalFlowCollector(private val collector: kotlinx.coroutines.flow.FlowCollector<Int>) :
    kotlinx.coroutines.flow.FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // With no stored value the interval falls back to 15 * 60 = 900 seconds, fifteen minutes.
        val i =
            value[SettingsRepository.PreferencesKeys.TELEMETRY_REQUEST_INTERVAL_SECONDS]
                ?: 15 * 60
        collector.emit(i)
    }
}
