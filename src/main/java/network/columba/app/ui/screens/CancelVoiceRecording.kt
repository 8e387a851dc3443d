/*
 * Forwards cancelling the active voice recording to the view model.
 */
package network.columba.app.ui.screens

import network.columba.app.viewmodel.MessagingViewModel

internal fun cancelVoiceRecording(viewModel: MessagingViewModel) {
    viewModel.cancelActiveVoiceRecording()
}
