/*
 * Exposes the telemetry request interval in seconds as an Int flow over preference snapshots.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

class TelemetryRequestIntervalFlow(private val upstream: kotlinx.coroutines.flow.Flow<Preferences>) :
    kotlinx.coroutines.flow.Flow<Int> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Int>) {
        // Every emitted snapshot is mapped synchronously before the next one is collected.
        upstream.collect(TelemetryRequestIntervalFlowCollector(collector))
    }
}
