/*
 * Exposes the telemetry send interval as a Flow<Int> by routing every upstream Preferences
 * emission through TelemetrySendIntervalSecondsCollector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TelemetrySendIntervalSecondsFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Nothing runs until collect is called, and upstream is collected again for every
        // collector.
        upstream.collect(TelemetrySendIntervalSecondsCollector(collector))
    }
}
