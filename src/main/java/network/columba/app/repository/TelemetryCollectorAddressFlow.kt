package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every value in the underlying settings [Preferences] flow to the configured Telemetry collector address.
 */
class TelemetryCollectorAddressFlow(
    private val flow: Flow<Preferences>,
) : Flow<String?> {
    /**
     * Each collection re-collects upstream and emits one address, possibly null, per Preferences
     * value.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(TelemetryCollectorAddressCollector(collector))
    }
}
