package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Moves the slider to the current autoconnect count
@Suppress("ktlint:standard:function-naming")
private suspend fun CoroutineScope.DiscoverySettingsCardSliderEffect(
    sliderValue: MutableState<Float>,
    autoconnectCount: Int,
) {
    // Replaces any dragged but unsaved slider position with the stored count.
    sliderValue.value = autoconnectCount.toFloat()
}
