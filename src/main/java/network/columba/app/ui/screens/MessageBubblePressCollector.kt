/*
 * Collects press interactions from a message bubble and drives two flags. isPressed follows the
 * press directly, while shouldScale turns on only if the press is still held 100 ms after it
 * starts. A release or a cancel clears both flags at once.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

internal class MessageBubblePressCollector<T>(
    private val isPressed: MutableState<Boolean>,
    private val shouldScale: MutableState<Boolean>,
) : FlowCollector<Interaction> {
    /**
     * Holds the pending delayed check, so a new press cancels the check left by the press before
     * it.
     */
    private var scaleJob: Job? = null
    override suspend fun emit(interaction: Interaction) {
        if (interaction is PressInteraction.Press) {
            isPressed.value = true
            // Scale only if the press is still held after a short delay
            scaleJob?.cancel()
            // The job is a child of the collecting coroutine, so it is cancelled with the
            // collection, and emit returns without waiting for the delay.
            scaleJob = CoroutineScope(currentCoroutineContext()).launch {
                delay(100L)
                // A release within 100 ms has already set isPressed to false, so a quick tap never
                // scales.
                if (isPressed.value) {
                    shouldScale.value = true
                }
            }
        } else if (interaction is PressInteraction.Release || interaction is PressInteraction.Cancel) {
            isPressed.value = false
            shouldScale.value = false
        }
    }
}
