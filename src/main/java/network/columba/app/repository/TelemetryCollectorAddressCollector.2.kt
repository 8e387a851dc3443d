/*
 * Maps each Preferences snapshot to the stored telemetry collector address and passes it on, one
 * emission per snapshot, with no de-duplication.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TelemetryCollectorAddressCollector<T>(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
  // Emits null when no collector address is stored
  override suspend fun emit(value: Preferences) {
    collector.emit(value[SettingsRepository.PreferencesKeys.TELEMETRY_COLLECTOR_ADDRESS])
  }
}
