package network.columba.app.data.db.dao

/**
 * Unread incoming messages of one thread; [threadId] null is the main timeline.
 */
data class ThreadUnreadCount(
    val threadId: ByteArray?,
    val unreadCount: Int,
)

/**
 * The newest message of one thread; [threadId] null is the main timeline.
 */
data class ThreadLastMessage(
    val threadId: ByteArray?,
    val content: String,
    val timestamp: Long,
)

/**
 * The oldest message of one thread; [threadId] null is the main timeline.
 */
data class ThreadFirstMessage(
    val threadId: ByteArray?,
    val content: String,
    val timestamp: Long,
)
