/*
 * Maps each DataStore preferences snapshot to the last telemetry send time, wrapping any
 * downstream collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

class LastTelemetrySendTimeFlow(private val upstream: kotlinx.coroutines.flow.Flow<Preferences>) :
    kotlinx.coroutines.flow.Flow<Long?> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Long?>) {
        // Collection stays cold: every collect starts a fresh upstream collection, and equal
        // consecutive values are re-emitted.
        upstream.collect(LastTelemetrySendTimeFlowCollector(collector))
    }
}
