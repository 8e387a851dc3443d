/*
 * Exposes the telemetry request enabled setting as a Boolean flow derived from preference
 * snapshots.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

class TelemetryRequestEnabledFlow(private val upstream: kotlinx.coroutines.flow.Flow<Preferences>) :
    kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        // Each collect subscribes to upstream anew, mapping snapshots through the collector one by
        // one.
        upstream.collect(TelemetryRequestEnabledFlowCollector(collector))
    }
}
