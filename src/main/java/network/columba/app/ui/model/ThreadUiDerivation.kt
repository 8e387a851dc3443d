package network.columba.app.ui.model

import network.columba.app.data.db.dao.ThreadFirstMessage
import network.columba.app.data.db.dao.ThreadLastMessage
import network.columba.app.data.db.dao.ThreadUnreadCount
import network.columba.app.data.db.entity.ThreadEntity
import network.columba.app.data.util.ThreadPolicy
import network.columba.app.rns.api.util.toHex

/**
 * Derives the thread sheet's rows from the stored threads and the per-thread message lookups,
 * which key the main timeline by a null thread id.
 */
object ThreadUiDerivation {
    fun unreadByThread(counts: List<ThreadUnreadCount>): Map<String, Int> =
        counts.mapNotNull { count -> count.threadId?.let { it.toHex() to count.unreadCount } }.toMap()

    fun lastMessageByThread(messages: List<ThreadLastMessage>): Map<String, ThreadLastMessage> =
        messages.mapNotNull { message -> message.threadId?.let { it.toHex() to message } }.toMap()

    fun firstMessageByThread(messages: List<ThreadFirstMessage>): Map<String, ThreadFirstMessage> =
        messages.mapNotNull { message -> message.threadId?.let { it.toHex() to message } }.toMap()

    /** Unread messages of the main timeline. */
    fun mainUnreadCount(counts: List<ThreadUnreadCount>): Int = counts.filter { it.threadId == null }.sumOf { it.unreadCount }

    /**
     * Sorts the threads into archived, dormant (no activity within the dormancy window) and active
     * rows. While [isLoading], whether the open thread exists is not known yet.
     */
    fun buildSheetState(
        threads: List<ThreadEntity>,
        source: ThreadRowSource,
        nowMs: Long,
        mainRow: ThreadMainRowUi,
        isLoading: Boolean,
        currentThreadIdHex: String? = null,
    ): ThreadSheetUiState {
        val rows =
            threads.map { thread ->
                val hex = thread.threadId.toHex()
                val last = source.lastByHex[hex]
                thread to
                    ThreadRowUi(
                        threadIdHex = hex,
                        title = thread.title,
                        autoTitle = source.firstByHex[hex]?.content?.let(ThreadPolicy::threadTitleExcerpt),
                        preview = last?.content.orEmpty(),
                        timestamp = last?.timestamp ?: thread.lastActivityAt,
                        unreadCount = source.unreadByHex[hex] ?: 0,
                    )
            }
        val (archived, open) = rows.partition { it.first.archivedAt != null }
        val (dormant, active) = open.partition { ThreadPolicy.isDormant(it.first.lastActivityAt, nowMs) }
        return ThreadSheetUiState(
            active = active.map { it.second },
            dormant = dormant.map { it.second },
            archived = archived.map { it.second },
            main = mainRow,
            currentThreadIdHex = currentThreadIdHex,
            openTargetKnown = !isLoading,
        )
    }
}
