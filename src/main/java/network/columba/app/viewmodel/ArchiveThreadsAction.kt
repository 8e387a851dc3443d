/*
 * Archives the given threads of one peer through the view model's conversation repository, after
 * turning each hex id into bytes.
 */
package network.columba.app.viewmodel

import android.util.Log

import network.columba.app.rns.api.util.hexToBytes

class ArchiveThreadsAction(
    private val threadIdHexes: List<String>,
    private val viewModel: ChatsViewModel,
    private val peerHash: String,
) {
    suspend fun archive() {
        try {
            val ids = threadIdHexes.map { it.hexToBytes() }
            // Pass archived=true explicitly.
            viewModel.conversationRepository.setThreadsArchived(peerHash, ids, true)
        } catch (e: Exception) {
            // Failures are only logged, so the caller gets no signal.
            Log.e("ChatsViewModel", "Error archiving threads", e)
        }
    }
}
