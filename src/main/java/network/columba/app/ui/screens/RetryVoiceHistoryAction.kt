/*
 * Adapts the view model's voice history retry into a no-argument callback object.
 */
package network.columba.app.ui.screens

import network.columba.app.viewmodel.ChatsViewModel

/** Invokes [ChatsViewModel.retryVoiceHistory]. */
internal class RetryVoiceHistoryAction(private val viewModel: ChatsViewModel) : () -> Unit {
    override fun invoke() = viewModel.retryVoiceHistory()
}
