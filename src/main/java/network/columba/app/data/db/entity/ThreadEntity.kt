package network.columba.app.data.db.entity

/**
 * Thread entity for multi-threading support.
 *
 * Threads allow organizing conversations by topic within a single
 * peer identity. Each identity can have multiple threads, and each
 * conversation (peer) can have multiple threads.
 */
data class ThreadEntity(
    /** Thread identifier */
    val threadId: ByteArray,
    /** The conversation this thread belongs to */
    val conversationHash: String,
    /** The local identity that owns this thread */
    val identityHash: String,
    /** The root message that started this thread (null if thread existed before first message) */
    val rootMessageId: String? = null,
    /** Human-readable thread name/title */
    val title: String? = null,
    /** Timestamp when thread was created */
    val createdAt: Long,
    /** Timestamp of last activity in this thread */
    val lastActivityAt: Long,
    /** Timestamp when thread was archived, or null if not archived */
    val archivedAt: Long? = null,
)
