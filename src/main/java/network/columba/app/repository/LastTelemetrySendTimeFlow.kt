/*
 * Turns a Preferences flow into last telemetry send times by routing every upstream snapshot
 * through a collector that wraps the caller's collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastTelemetrySendTimeFlow(private val unsafeTransform: Flow<Preferences>) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        unsafeTransform.collect(LastTelemetrySendTimeCollector(collector))
    }
}
