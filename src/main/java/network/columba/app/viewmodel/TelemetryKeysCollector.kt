/*
 * Replaces telemetryAllowedRequesters in the view model's state with each emitted set of strings,
 * swapping the whole set rather than merging.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class TelemetryKeysCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        viewModel._state.update { it.copy(telemetryAllowedRequesters = value) }
    }
}
