/*
 * Marks one peer's threads as not archived, converting each hex thread id to bytes first.
 */
package network.columba.app.viewmodel

import android.util.Log

import network.columba.app.rns.api.util.hexToBytes

internal suspend fun ChatsViewModel.unarchiveThreads(
    threadIdHexes: List<String>,
    peerHash: String,
) {
    // An exception from the conversion or the repository call is logged and swallowed, so callers
    // get no failure signal.
    try {
        val threadIds = threadIdHexes.map { it.hexToBytes() }
        conversationRepository.setThreadsArchived(
            peerHash = peerHash,
            threadIds = threadIds,
            archived = false,
        )
    } catch (e: Exception) {
        Log.e("ChatsViewModel", "Error un-archiving threads", e)
    }
}
