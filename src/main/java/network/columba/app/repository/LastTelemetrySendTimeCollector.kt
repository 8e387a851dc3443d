/*
 * Takes the last telemetry send time out of each Preferences snapshot and passes it downstream, or
 * null if none is stored.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastTelemetrySendTimeCollector(private val unsafeFlow: FlowCollector<Long?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        return unsafeFlow.emit(value[SettingsRepository.PreferencesKeys.LAST_TELEMETRY_SEND_TIME])
    }
}
