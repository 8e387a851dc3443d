/*
 * Stores each voice history query in the saved state handle under its key, so it can be restored
 * after recreation.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/** Voice-history query collector of [ChatsViewModel]. */
class VoiceHistoryQueryCollector(
    private val viewModel: ChatsViewModel,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel.savedStateHandle["voice_history_query"] = value
    }
}
