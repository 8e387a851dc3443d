package network.columba.app.data.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.MessageEntity
import network.columba.app.data.db.entity.SignatureEvidenceChunkEntity
import network.columba.app.domain.model.SignatureStatus

/**
 * Stored messages, their paging sources, per-thread summaries and the backlog of signatures
 * waiting for a sender's key (signatureStatus SOURCE_UNKNOWN).
 */
@Dao
interface MessageDao {
    /**
     * Returns -1 when the message is already stored for this identity.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertMessage(message: MessageEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSignatureEvidence(chunks: List<SignatureEvidenceChunkEntity>)

    @Query("SELECT * FROM messages WHERE id = :id AND identityHash = :identityHash LIMIT 1")
    suspend fun getMessageById(id: String, identityHash: String): MessageEntity?

    /**
     * Every message of the conversation, threads included, oldest first.
     */
    @Query(
        "SELECT * FROM messages WHERE conversationHash = :conversationHash AND " +
            "identityHash = :identityHash ORDER BY timestamp ASC",
    )
    fun getMessagesForConversation(conversationHash: String, identityHash: String): Flow<List<MessageEntity>>

    /**
     * The main timeline (no thread), newest arrival first: incoming messages by receivedAt, own ones
     * by timestamp.
     */
    @Query(
        "SELECT * FROM messages WHERE conversationHash = :conversationHash AND " +
            "identityHash = :identityHash AND threadId IS NULL ORDER BY COALESCE(receivedAt, " +
            "timestamp) DESC, id DESC",
    )
    fun getMessagesForConversationPaged(
        conversationHash: String,
        identityHash: String,
    ): PagingSource<Int, MessageEntity>

    /**
     * The main timeline, newest sender timestamp first.
     */
    @Query(
        "SELECT * FROM messages WHERE conversationHash = :conversationHash AND " +
            "identityHash = :identityHash AND threadId IS NULL ORDER BY timestamp DESC, id " +
            "DESC",
    )
    fun getMessagesForConversationPagedBySentTime(
        conversationHash: String,
        identityHash: String,
    ): PagingSource<Int, MessageEntity>

    /**
     * One thread's messages, newest arrival first.
     */
    @Query(
        "SELECT * FROM messages WHERE conversationHash = :conversationHash AND " +
            "identityHash = :identityHash AND threadId = :threadId ORDER BY " +
            "COALESCE(receivedAt, timestamp) DESC, id DESC",
    )
    fun getMessagesForThreadPaged(
        conversationHash: String,
        identityHash: String,
        threadId: ByteArray,
    ): PagingSource<Int, MessageEntity>

    /**
     * Unread incoming messages per thread; the main timeline is the row with a null threadId.
     */
    @Query(
        "SELECT threadId, COUNT(*) AS unreadCount FROM messages WHERE conversationHash = " +
            ":conversationHash AND identityHash = :identityHash AND isFromMe = 0 AND isRead = " +
            "0 GROUP BY threadId",
    )
    fun getThreadUnreadCounts(conversationHash: String, identityHash: String): Flow<List<ThreadUnreadCount>>

    /**
     * The newest message per thread. With MAX, SQLite takes content from the row holding the
     * maximum.
     */
    @Query(
        "SELECT threadId, content, MAX(timestamp) AS timestamp FROM messages WHERE " +
            "conversationHash = :conversationHash AND identityHash = :identityHash GROUP BY " +
            "threadId",
    )
    fun getThreadLastMessages(conversationHash: String, identityHash: String): Flow<List<ThreadLastMessage>>

    /**
     * The oldest message per thread.
     */
    @Query(
        "SELECT threadId, content, MIN(timestamp) AS timestamp FROM messages WHERE " +
            "conversationHash = :conversationHash AND identityHash = :identityHash GROUP BY " +
            "threadId",
    )
    fun getThreadFirstMessages(conversationHash: String, identityHash: String): Flow<List<ThreadFirstMessage>>

    /**
     * Messages whose signature waits for the sender's key.
     */
    @Query("SELECT COUNT(*) FROM messages WHERE signatureStatus = 'SOURCE_UNKNOWN'")
    fun observePendingSignatureCount(): Flow<Int>

    /**
     * Senders with pending signatures, in hash order after [afterSender].
     */
    @Query(
        "SELECT DISTINCT conversationHash FROM messages WHERE signatureStatus = " +
            "'SOURCE_UNKNOWN' AND conversationHash > :afterSender ORDER BY conversationHash " +
            "LIMIT :limit",
    )
    suspend fun getPendingSignatureSenders(afterSender: String, limit: Int): List<String>

    @Query(
        "SELECT DISTINCT conversationHash FROM messages WHERE signatureStatus = " +
            "'SOURCE_UNKNOWN' AND conversationHash IN (:senders)",
    )
    suspend fun getPendingSignatureSendersMatching(senders: List<String>): List<String>

    /**
     * One page of a sender's pending messages, keyed after the (id, identityHash) cursor.
     */
    @Query(
        "SELECT id, identityHash FROM messages WHERE signatureStatus = 'SOURCE_UNKNOWN' " +
            "AND conversationHash = :sender AND (id > :afterId OR (id = :afterId AND " +
            "identityHash > :afterIdentityHash)) ORDER BY id, identityHash LIMIT :limit",
    )
    suspend fun getPendingSignatureMessages(
        sender: String,
        afterId: String,
        afterIdentityHash: String,
        limit: Int,
    ): List<PendingSignatureMessage>

    @Query(
        "SELECT * FROM message_signature_evidence WHERE messageId = :messageId AND " +
            "identityHash = :identityHash ORDER BY chunkIndex",
    )
    suspend fun getSignatureEvidenceChunks(
        messageId: String,
        identityHash: String,
    ): List<SignatureEvidenceChunkEntity>

    /**
     * The stored evidence of a message, its chunks joined in order; null when none is stored.
     */
    suspend fun readSignatureEvidence(
        id: String,
        identityHash: String,
    ): ByteArray? {
        val chunks = getSignatureEvidenceChunks(id, identityHash)
        if (chunks.isEmpty()) return null
        return chunks.fold(ByteArray(0)) { acc, chunk -> acc + chunk.bytes }
    }

    /**
     * Stores the check's result, unless the message was resolved meanwhile.
     */
    @Query(
        "UPDATE messages SET signatureStatus = :result WHERE id = :id AND identityHash = " +
            ":identityHash AND signatureStatus = 'SOURCE_UNKNOWN'",
    )
    suspend fun resolvePendingSignature(id: String, identityHash: String, result: SignatureStatus)

    /** Marks the message's notification as handled; 1 when this call took it, 0 when it was already taken. */
    @Query(
        "UPDATE messages SET notificationHandled = 1 WHERE id = :id AND identityHash = :identityHash " +
            "AND notificationHandled = 0",
    )
    suspend fun claimNotification(id: String, identityHash: String): Int

    @Query("UPDATE messages SET notificationHandled = 0 WHERE id = :id AND identityHash = :identityHash")
    suspend fun releaseNotification(id: String, identityHash: String)

    /** The delivery [status] of an own message, as the router reports it ("sent", "delivered", "failed", …); the rows changed. */
    @Query("UPDATE messages SET status = :status WHERE id = :id AND identityHash = :identityHash")
    suspend fun updateMessageStatus(id: String, identityHash: String, status: String): Int

    /** The reactions of a message: each emoji with the hashes of the peers who sent it, as JSON. */
    @Query("UPDATE messages SET reactionsJson = :reactionsJson WHERE id = :id AND identityHash = :identityHash")
    suspend fun updateReactions(id: String, identityHash: String, reactionsJson: String)

    /** Received messages of [identityHash] whose notification neither process has taken yet. */
    @Query(
        "SELECT COUNT(*) FROM messages WHERE identityHash = :identityHash AND isFromMe = 0 " +
            "AND notificationHandled = 0",
    )
    fun observePendingNotificationCount(identityHash: String): Flow<Int>

    @Query(
        "SELECT id, conversationHash, content FROM messages WHERE identityHash = :identityHash " +
            "AND isFromMe = 0 AND notificationHandled = 0 ORDER BY timestamp",
    )
    suspend fun getPendingNotifications(identityHash: String): List<PendingNotification>

    @Query("DELETE FROM messages WHERE id = :id AND identityHash = :identityHash")
    suspend fun deleteMessage(id: String, identityHash: String)

    @Query("DELETE FROM messages WHERE conversationHash = :conversationHash AND identityHash = :identityHash")
    suspend fun deleteMessagesForConversation(conversationHash: String, identityHash: String)

    @Query(
        "UPDATE messages SET isRead = 1 WHERE conversationHash = :conversationHash AND " +
            "identityHash = :identityHash AND isFromMe = 0 AND isRead = 0",
    )
    suspend fun markMessagesAsRead(conversationHash: String, identityHash: String)

    /** Marks the unread incoming messages of one thread read. */
    @Query(
        "UPDATE messages SET isRead = 1 WHERE conversationHash = :conversationHash AND " +
            "identityHash = :identityHash AND threadId = :threadId AND isFromMe = 0 AND isRead = 0",
    )
    suspend fun markThreadMessagesAsRead(conversationHash: String, identityHash: String, threadId: ByteArray)

    /**
     * The conversation's newest message by sender timestamp, threads included.
     */
    @Query(
        "SELECT * FROM messages WHERE conversationHash = :conversationHash AND " +
            "identityHash = :identityHash ORDER BY timestamp DESC LIMIT 1",
    )
    suspend fun getLatestMessage(conversationHash: String, identityHash: String): MessageEntity?
}
