/*
 * Reads the telemetry collector enabled flag from each preferences snapshot and passes it
 * downstream, one emission per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TelemetryCollectorEnabledCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
  override suspend fun emit(value: Preferences) {
    // An absent key means disabled.
    collector.emit(value[SettingsRepository.PreferencesKeys.TELEMETRY_COLLECTOR_ENABLED] ?: false)
  }
}
