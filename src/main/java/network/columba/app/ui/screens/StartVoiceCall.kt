package network.columba.app.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.columba.app.ui.model.CodecProfile
import network.columba.app.viewmodel.MessagingViewModel

/**
 * Runs the view model work for the call on IO, then invokes [onVoiceCall]
 * with the code of the picked [profile].
 */
internal suspend fun startVoiceCall(
    onVoiceCall: (profileCode: Int) -> Unit,
    profile: CodecProfile,
    viewModel: MessagingViewModel,
) {
    // The profile load finishes on IO before the callback runs, and the callback runs back on the
    // caller's dispatcher.
    withContext(Dispatchers.IO) {
        loadVoiceCallProfile(viewModel)
    }
    onVoiceCall(profile.code)
}
