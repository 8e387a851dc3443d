package network.columba.app.data.db

import network.columba.app.data.db.dao.MessageDao
import network.columba.app.data.db.dao.ThreadDao
import network.columba.app.data.db.entity.ThreadEntity
import network.columba.app.data.util.ThreadPolicy

/**
 * Applies the thread-projection fold for one message, so a thread's
 * `rootMessageId` / `title` / `lastActivityAt` stay correct.
 *
 * `threads` is a denormalized projection of `messages`, folded per message.
 */
object ThreadGrouping {
    suspend fun applyMessageActivity(
        threadDao: ThreadDao,
        messageDao: MessageDao,
        identityHash: String,
        conversationHash: String,
        threadId: ByteArray?,
        replyToMessageId: String?,
        content: String,
        activityAt: Long,
    ) {
        // Messages without a threadId belong to no thread and leave the projection untouched.
        if (threadId == null) return

        val existing = threadDao.getThread(identityHash, conversationHash, threadId)
        if (existing == null) {
            val rootMessageId = resolveRoot(messageDao, identityHash, conversationHash, replyToMessageId)
            val thread =
                ThreadEntity(
                    threadId = threadId,
                    conversationHash = conversationHash,
                    identityHash = identityHash,
                    rootMessageId = rootMessageId,
                    title = ThreadPolicy.threadTitleExcerpt(content),
                    createdAt = activityAt,
                    lastActivityAt = activityAt,
                )
            threadDao.insertThreadIgnore(thread)
            // A new thread already has lastActivityAt equal to activityAt, so no touch is needed.
            return
        }

        // Back-fill the root if the thread has none yet.
        if (existing.rootMessageId == null) {
            // A later reply may supply the root the first message lacked; if it resolves null too,
            // the thread stays rootless until some message resolves one.
            val rootMessageId = resolveRoot(messageDao, identityHash, conversationHash, replyToMessageId)
            if (rootMessageId != null) {
                threadDao.setRootMessage(threadId, identityHash, conversationHash, rootMessageId)
            }
        }
        // Only moves lastActivityAt forward, so a late-arriving or replayed older message never
        // pulls it back; an equal timestamp skips the write.
        if (activityAt > existing.lastActivityAt) {
            threadDao.touchThread(threadId, identityHash, conversationHash, activityAt)
        }
    }

    /**
     * The thread root is the message a reply points at. It is only accepted if the target
     * message exists, shares the thread's conversation, and carries no `threadId` of its own.
     * Anything else yields null so the thread is left rootless.
     */
    private suspend fun resolveRoot(
        messageDao: MessageDao,
        identityHash: String,
        conversationHash: String,
        replyToMessageId: String?,
    ): String? {
        if (replyToMessageId == null) return null
        val target = messageDao.getMessageById(replyToMessageId, identityHash)
        // A target carrying its own threadId is already inside a thread, so it cannot serve as
        // this thread's root.
        return if (target != null && target.threadId == null && target.conversationHash == conversationHash) {
            replyToMessageId
        } else {
            null
        }
    }
}
