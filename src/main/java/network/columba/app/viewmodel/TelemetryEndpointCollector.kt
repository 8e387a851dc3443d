/*
 * Stores each emitted String as telemetryEndpoint in the view model's state exactly as received,
 * without trimming or validation.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class TelemetryEndpointCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel._state.update { it.copy(telemetryEndpoint = value) }
    }
}
