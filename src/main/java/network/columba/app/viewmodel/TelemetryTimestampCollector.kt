/*
 * Copies each emitted nullable Long into the view model's state as telemetryTimestamp, passing a
 * null emission through as null.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class TelemetryTimestampCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Long?> {
    override suspend fun emit(value: Long?) {
        viewModel._state.update { it.copy(telemetryTimestamp = value) }
    }
}
