package network.columba.app.viewmodel

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.model.ImageCompressionPreset

internal class ImageCompressionPresetCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<ImageCompressionPreset> {
    override suspend fun emit(value: ImageCompressionPreset) {
        viewModel._state.value = viewModel._state.value.copy(imageCompressionPreset = value)
        Log.d("SettingsViewModel", "Image compression preset loaded: ${value.name}")

        // If AUTO, calculate detected preset
        if (value == ImageCompressionPreset.AUTO) {
            // Runs after the state write, so the state already holds AUTO when
            // updateDetectedPreset is called.
            viewModel.updateDetectedPreset()
        }
    }
}
