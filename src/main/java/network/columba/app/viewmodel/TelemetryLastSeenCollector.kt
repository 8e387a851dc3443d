/*
 * Writes each emitted nullable Long into the view model's state as telemetryLastSeen, and a null
 * emission is stored as null.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class TelemetryLastSeenCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Long?> {
    override suspend fun emit(value: Long?) {
        viewModel._state.update { it.copy(telemetryLastSeen = value) }
    }
}
