/*
 * Reads the telemetry send interval, in seconds, from each Preferences snapshot and forwards it
 * downstream, one value per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TelemetrySendIntervalSecondsCollector(
    private val downstream: FlowCollector<Int>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields 300; a stored value, including 0 or a negative number, is forwarded
        // unchanged.
        downstream.emit(value[SettingsRepository.PreferencesKeys.TELEMETRY_SEND_INTERVAL_SECONDS] ?: 300)
    }
}
