/*
 * Takes the last telemetry request time out of each Preferences snapshot and passes it downstream,
 * or null if none is stored.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastTelemetryRequestTimeCollector(private val unsafeFlow: FlowCollector<Long?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        return unsafeFlow.emit(value[SettingsRepository.PreferencesKeys.LAST_TELEMETRY_REQUEST_TIME])
    }
}
