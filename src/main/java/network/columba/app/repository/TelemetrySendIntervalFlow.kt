/*
 * Turns a preferences flow into a flow of the telemetry send interval in seconds, read through the
 * interval collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TelemetrySendIntervalFlow(private val unsafeTransform: Flow<Preferences>) : Flow<Int> {
  override suspend fun collect(collector: FlowCollector<Int>) {
    unsafeTransform.collect(TelemetrySendIntervalCollector<Preferences>(collector))
  }
}
