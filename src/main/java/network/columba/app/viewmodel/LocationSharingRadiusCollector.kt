package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LocationSharingRadiusCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Radius is stored as given, with no range check here.
        viewModel._state.update { it.copy(locationPrecisionRadius = value) }
    }
}
