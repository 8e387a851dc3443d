/*
 * Turns a preferences flow into a flow of the telemetry collector enabled flag, false when unset.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TelemetryCollectorEnabledFlow(private val unsafeTransform: Flow<Preferences>) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    // Upstream is collected anew on each call.
    unsafeTransform.collect(TelemetryCollectorEnabledCollector<Preferences>(collector))
  }
}
