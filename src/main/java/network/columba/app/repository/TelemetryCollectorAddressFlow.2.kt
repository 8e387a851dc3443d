/*
 * Turns a preferences flow into a flow of the stored telemetry collector address, which may be
 * null.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TelemetryCollectorAddressFlow(private val unsafeTransform: Flow<Preferences>) : Flow<String?> {
  override suspend fun collect(collector: FlowCollector<String?>) {
    // Every collection restarts the upstream preferences flow.
    unsafeTransform.collect(TelemetryCollectorAddressCollector<Preferences>(collector))
  }
}
