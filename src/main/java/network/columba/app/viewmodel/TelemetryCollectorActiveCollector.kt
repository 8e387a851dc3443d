/*
 * Writes each emitted flag into the companionTelemetryCollectorActive field, using update so that
 * other fields of the current state are kept.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class TelemetryCollectorActiveCollector(
    private val model: SettingsViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model._state.update { current -> current.copy(companionTelemetryCollectorActive = value) }
    }
}
