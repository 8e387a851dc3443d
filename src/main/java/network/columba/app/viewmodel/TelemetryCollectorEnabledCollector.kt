/*
 * Writes each emitted flag into telemetryCollectorEnabled, using update so that concurrent changes
 * to other state fields are not lost.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class TelemetryCollectorEnabledCollector(
    private val model: SettingsViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model._state.update { current -> current.copy(telemetryCollectorEnabled = value) }
    }
}
