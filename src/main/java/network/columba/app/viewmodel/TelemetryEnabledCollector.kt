/*
 * Writes each emitted Boolean into the view model's state as telemetryEnabled, replacing the
 * previous value and keeping other fields.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class TelemetryEnabledCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel._state.update { it.copy(telemetryEnabled = value) }
    }
}
