/*
 * Extracts the telemetry request interval in seconds from each Preferences snapshot and forwards
 * it downstream as an Int.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TelemetryRequestIntervalSecondsCollector(
    private val downstream: FlowCollector<Int>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A stored value is forwarded as it is; only an absent key falls back to 900 seconds,
        // which is 15 minutes.
        val interval = value[SettingsRepository.PreferencesKeys.TELEMETRY_REQUEST_INTERVAL_SECONDS] ?: 900
        downstream.emit(interval)
    }
}
