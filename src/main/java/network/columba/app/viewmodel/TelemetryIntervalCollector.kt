/*
 * Copies each emitted Int into the view model's state as telemetryInterval, stored as given
 * without range checks.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class TelemetryIntervalCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel._state.update { it.copy(telemetryInterval = value) }
    }
}
