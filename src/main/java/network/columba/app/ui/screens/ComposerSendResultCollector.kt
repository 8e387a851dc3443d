/*
 * Collects send results, and for one that matches this destination, requests clearing and still
 * fits the live composer text and active thread, it empties the composer and hides the voice
 * controls.
 */
package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlinx.coroutines.flow.FlowCollector

import network.columba.app.viewmodel.ComposerSendResult

internal class ComposerSendResultCollector(
    private val destinationHash: String,
    private val messageTextDelegate: MutableState<String>,
    private val currentActiveThreadDelegate: State<String?>,
    private val showVoiceControlsDelegate: MutableState<Boolean>,
) : FlowCollector<ComposerSendResult> {
    override suspend fun emit(result: ComposerSendResult) {
        // Only clear the composer if it still shows the text that was sent in this thread
        if (result.destinationHash != destinationHash) return
        if (!result.clearComposer) return
        // The texts are compared by value, so a draft the user edited after sending no longer
        // matches and is left untouched.
        if (messageTextDelegate.value != result.submittedText) return
        if (result.threadId != currentActiveThreadDelegate.value) return

        messageTextDelegate.value = ""
        showVoiceControlsDelegate.value = false
    }
}
