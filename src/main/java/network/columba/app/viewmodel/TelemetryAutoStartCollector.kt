/*
 * Mirrors each emitted Boolean into the view model's state as telemetryAutoStart, leaving every
 * other state field unchanged.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class TelemetryAutoStartCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel._state.update { it.copy(telemetryAutoStart = value) }
    }
}
