/*
 * Turns a stream of stored Preferences snapshots into a stream of Int values by wrapping each
 * downstream collector in TelemetryRequestIntervalSecondsCollector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TelemetryRequestIntervalSecondsFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect call starts a fresh collection of upstream and suspends until upstream
        // completes or the caller is cancelled.
        upstream.collect(TelemetryRequestIntervalSecondsCollector(collector))
    }
}
