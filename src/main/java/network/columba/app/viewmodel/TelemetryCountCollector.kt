/*
 * Copies each emitted Int into the view model's state as telemetryCount, stored as given without
 * any bounds check.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class TelemetryCountCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel._state.update { it.copy(telemetryCount = value) }
    }
}
