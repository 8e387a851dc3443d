package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TelemetrySendIntervalCollector<T>(private val collector: FlowCollector<Int>) : FlowCollector<Preferences> {
  // Falls back to a 300 second interval when none is stored
  override suspend fun emit(value: Preferences) {
    // A stored value is passed on as is, with no range check here.
    collector.emit(value[SettingsRepository.PreferencesKeys.TELEMETRY_SEND_INTERVAL_SECONDS] ?: 300)
  }
}
