package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/**
 * Invoked when the user long-presses a chat card to open its context menu.
 *
 * Triggers haptic feedback on the device and shows the dropdown menu for the
 * chat being pressed.
 */
internal class LongPressMenuAction(
    private val hapticFeedback: HapticFeedback,
    private val showMenuState: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Each card passes its own showMenuState, so only the pressed card's menu opens; nothing else
     * is recorded.
     */
    override fun invoke() {
        // Haptic feedback on long press
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        showMenuState.value = true
    }
}
