package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LocationSharingDurationCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Duration string is stored as given, with no parsing here.
        viewModel._state.update { it.copy(defaultSharingDuration = value) }
    }
}
