/*
 * Turns each preferences snapshot into the stored last telemetry send time, forwarding it
 * downstream.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

class LastTelemetrySendTimeFlowCollector(private val collector: kotlinx.coroutines.flow.FlowCollector<Long?>) :
    kotlinx.coroutines.flow.FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key yields null, which is passed on as is, so consumers must handle a
        // never-sent state.
        val lastSent = value[SettingsRepository.PreferencesKeys.LAST_TELEMETRY_SEND_TIME]
        collector.emit(lastSent)
    }
}
