/*
 * Collects composer prefills and merges each one into the draft of the thread the prefill targets.
 * The merged text is written both to the local composer state and to the view model's draft, so
 * the two hold the same value.
 */
package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.ui.model.ThreadComposerPrefill
import network.columba.app.viewmodel.MessagingViewModel

internal class DraftPrefillCollector(
    private val viewModel: MessagingViewModel,
    private val messageText: MutableState<String>,
) : FlowCollector<ThreadComposerPrefill> {
    override suspend fun emit(value: ThreadComposerPrefill) {
        // Only prefill the composer of the thread the prefill is meant for
        if (viewModel.selectedThread.value != value.threadIdHex) return
        // A blank draft is replaced outright. Otherwise trailing whitespace is trimmed and the
        // prefill goes on a new line, so "hi  " plus "ok" gives "hi\nok".
        val nextText =
            if (messageText.value.isBlank()) {
                value.text
            } else {
                "${messageText.value.trimEnd()}\n${value.text}"
            }
        messageText.value = nextText
        viewModel.onDraftTextChanged(nextText)
    }
}
