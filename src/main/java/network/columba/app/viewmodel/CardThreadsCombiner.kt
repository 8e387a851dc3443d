/*
 * Builds the thread-sheet state for one chat card from raw thread rows and from per-thread unread,
 * last-message and first-message lists. ThreadUiDerivation indexes those lists by thread, and
 * buildSheetState then combines them with the current clock into a state that is not loading.
 */
package network.columba.app.viewmodel

import network.columba.app.data.db.dao.ThreadFirstMessage
import network.columba.app.data.db.dao.ThreadLastMessage
import network.columba.app.data.db.dao.ThreadUnreadCount
import network.columba.app.data.db.entity.ThreadEntity
import network.columba.app.ui.model.ChatCardThreadsUi
import network.columba.app.ui.model.ThreadMainRowUi
import network.columba.app.ui.model.ThreadRowSource
import network.columba.app.ui.model.ThreadUiDerivation

class CardThreadsCombiner {
    /**
     * With no main message, the main row shows empty content and timestamp 0, and its unread count
     * is derived from unreadCounts.
     */
    suspend fun combine(
        threads: List<ThreadEntity>,
        unreadCounts: List<ThreadUnreadCount>,
        lastMessages: List<ThreadLastMessage>,
        firstMessages: List<ThreadFirstMessage>,
        message: ThreadLastMessage?,
    ): ChatCardThreadsUi =
        ChatCardThreadsUi(
            ThreadUiDerivation.buildSheetState(
                threads,
                ThreadRowSource(
                    ThreadUiDerivation.unreadByThread(unreadCounts),
                    ThreadUiDerivation.lastMessageByThread(lastMessages),
                    ThreadUiDerivation.firstMessageByThread(firstMessages),
                ),
                System.currentTimeMillis(),
                mainRow = ThreadMainRowUi(
                    message?.content ?: "",
                    message?.timestamp ?: 0L,
                    ThreadUiDerivation.mainUnreadCount(unreadCounts),
                ),
                isLoading = false,
            ),
        )
}
