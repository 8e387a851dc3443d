/*
 * Stores each emitted Boolean as telemetryConfirmed in the view model's state, while update keeps
 * every other field as it was.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class TelemetryConfirmedCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel._state.update { it.copy(telemetryConfirmed = value) }
    }
}
