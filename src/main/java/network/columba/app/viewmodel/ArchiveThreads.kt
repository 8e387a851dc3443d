package network.columba.app.viewmodel

import android.util.Log

import kotlinx.coroutines.flow.first

import network.columba.app.rns.api.util.toHex

/**
 * Archives the given threads of the conversation with [peerHash].
 *
 * If the currently selected thread is one of the archived set, switches to the
 * first non-archived thread outside that set, or clears the selection when none
 * remain. The previously selected hex and the switch target are recorded on the
 * ViewModel. Errors are logged.
 */
internal suspend fun MessagingViewModel.archiveThreads(
    threadIdHexes: List<String>,
    peerHash: String,
) {
    try {
        // Unparsable hexes are dropped and duplicates collapse.
        val byteIds = threadIdHexes.mapNotNull { hexToBytesOrNull(it) }.toSet()
        val currentlySelected = _selectedThread.value
        if (currentlySelected != null && currentlySelected in threadIdHexes) {
            val threads = threadRowsFlow.first()
            // Threads in the set still have a null archivedAt here, because they are archived only
            // below, so the set is excluded explicitly.
            val nextOpen = threads.firstOrNull { it.archivedAt == null && it.threadId.toHex() !in threadIdHexes }
            threadDisplacedByArchive = currentlySelected
            threadDisplacementTarget =
                nextOpen?.threadId?.let { it.toHex() }
            // A null target clears the selection when no open thread remains.
            switchThread(threadDisplacementTarget)
        }
        conversationRepository.setThreadsArchived(
            peerHash,
            byteIds.toList(),
            true,
        )
    } catch (e: Exception) {
        Log.e("MessagingViewModel", "Error archiving threads", e)
    }
}
