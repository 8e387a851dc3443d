package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** A Collector that transforms the input value to the value of the telemetry collector address. */
class TelemetryCollectorAddressCollector<T>(
    private val collector: FlowCollector<String?>,
) : FlowCollector<T> {
    /**
     * Generic T is cast to Preferences. An unset address is emitted as null rather than skipped.
     */
    override suspend fun emit(value: T) {
        collector.emit(
            (value as Preferences)[SettingsRepository.PreferencesKeys.TELEMETRY_COLLECTOR_ADDRESS],
        )
    }
}
