package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LocationSharingBackgroundCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Mirrors the stored flag; update keeps concurrent field changes.
        viewModel._state.update { it.copy(locationSharingBackground = value) }
    }
}
