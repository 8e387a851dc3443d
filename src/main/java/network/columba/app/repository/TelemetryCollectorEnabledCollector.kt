package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** A Collector that transforms the input value to the value of the telemetry collector enabled. */
class TelemetryCollectorEnabledCollector<T>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<T> {
    /**
     * Generic T is cast to Preferences. An unset key reads as false, so it stays disabled until
     * stored.
     */
    override suspend fun emit(value: T) {
        collector.emit(
            (value as Preferences)[SettingsRepository.PreferencesKeys.TELEMETRY_COLLECTOR_ENABLED] ?: false,
        )
    }
}
