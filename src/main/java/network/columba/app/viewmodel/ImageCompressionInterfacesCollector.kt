package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.model.ImageCompressionPreset
import network.columba.app.rns.api.model.InterfaceConfig

internal class ImageCompressionInterfacesCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<List<InterfaceConfig>> {
    /**
     * The interface list is not stored; any emission, even an empty list, only triggers
     * re-detection.
     */
    override suspend fun emit(value: List<InterfaceConfig>) {
        // Recalculate detected preset when interfaces change (if on AUTO)
        if (viewModel._state.value.imageCompressionPreset == ImageCompressionPreset.AUTO) {
            viewModel.updateDetectedPreset()
        }
    }
}
