package network.columba.app.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.ThreadEntity

@Dao
interface ThreadDao {
    /**
     * Room binds includeArchived as 1 or 0, so the default false returns only rows whose
     * archivedAt is NULL. Newest activity comes first.
     */
    @Query(
        "SELECT * FROM threads WHERE identityHash = :identityHash AND conversationHash = :conversationHash " +
            "AND (:includeArchived = 1 OR archivedAt IS NULL) " +
            "ORDER BY lastActivityAt DESC",
    )
    fun threadsForConversation(
        identityHash: String,
        conversationHash: String,
        includeArchived: Boolean = false,
    ): Flow<List<ThreadEntity>>

    /**
     * A threadId only identifies a row together with identityHash and conversationHash. Returns
     * null when no row matches.
     */
    @Query("SELECT * FROM threads WHERE threadId = :threadId AND identityHash = :identityHash AND conversationHash = :conversationHash LIMIT 1")
    suspend fun getThread(
        identityHash: String,
        conversationHash: String,
        threadId: ByteArray,
    ): ThreadEntity?

    /**
     * Insert a thread row only if none already exists with the same composite
     * primary key.
     *
     * @return the row id of the inserted thread, or -1 if a thread with the
     * same composite PK already existed (so callers can treat the insert as
     * idempotent).
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertThreadIgnore(thread: ThreadEntity): Long

    /**
     * Bumps a thread's last-activity timestamp.
     */
    @Query(
        "UPDATE threads SET lastActivityAt = :activityAt " +
            "WHERE threadId = :threadId AND identityHash = :identityHash AND conversationHash = :conversationHash",
    )
    /**
     * If no row matches, this updates nothing and does not create the thread, so insert the row
     * with insertThreadIgnore first.
     */
    suspend fun touchThread(
        threadId: ByteArray,
        identityHash: String,
        conversationHash: String,
        activityAt: Long,
    )

    @Query(
        "UPDATE threads SET title = :title " +
            "WHERE threadId = :threadId AND identityHash = :identityHash AND conversationHash = :conversationHash",
    )
    suspend fun renameThread(
        threadId: ByteArray,
        identityHash: String,
        conversationHash: String,
        title: String?,
    )

    @Query(
        "UPDATE threads SET rootMessageId = :rootMessageId " +
            "WHERE threadId = :threadId AND identityHash = :identityHash AND conversationHash = :conversationHash",
    )
    suspend fun setRootMessage(
        threadId: ByteArray,
        identityHash: String,
        conversationHash: String,
        rootMessageId: String,
    )

    /**
     * Archive (or un-archive) a thread. When [archivedAt] is non-null the row's
     * `archivedAt` is set to that timestamp; pass `null` to un-archive.
     * Soft-delete only — messages in the thread are untouched.
     */
    @Query(
        "UPDATE threads SET archivedAt = :archivedAt " +
            "WHERE threadId = :threadId AND identityHash = :identityHash AND conversationHash = :conversationHash",
    )
    suspend fun setArchived(
        threadId: ByteArray,
        identityHash: String,
        conversationHash: String,
        archivedAt: Long?,
    )

    /**
     * Set or clear the archivedAt timestamp for a list of threads.
     */
    @Query(
        "UPDATE threads SET archivedAt = :archivedAt " +
            "WHERE threadId IN (:threadIds) AND identityHash = :identityHash AND conversationHash = :conversationHash",
    )
    /**
     * Only ids within the given identity and conversation are changed. Ids outside that scope are
     * left alone.
     */
    suspend fun setArchivedBatch(
        threadIds: List<ByteArray>,
        identityHash: String,
        conversationHash: String,
        archivedAt: Long?,
    )

    /**
     * Hard-delete a thread.
     */
    @Query(
        "DELETE FROM threads " +
            "WHERE threadId = :threadId AND identityHash = :identityHash AND conversationHash = :conversationHash",
    )
    /**
     * Unlike deleteThreadIfEmpty, this removes the row even while messages still reference the
     * thread.
     */
    suspend fun deleteThread(
        threadId: ByteArray,
        identityHash: String,
        conversationHash: String,
    )

    /**
     * Atomic "delete this thread if it has no messages left". Returns
     * the number of rows deleted so callers can detect the success case
     * without hydrating the row just to call [deleteThread].
     *
     * Guarded by NOT EXISTS so concurrent inserts can't race the delete:
     * either the thread still has messages and the row is preserved, or
     * the row is removed in the empty-thread case.
     */
    @Query(
        "DELETE FROM threads " +
            "WHERE threadId = :threadId AND identityHash = :identityHash AND conversationHash = :conversationHash " +
            "AND NOT EXISTS ( " +
            "    SELECT 1 FROM messages " +
            "    WHERE identityHash = :identityHash AND conversationHash = :conversationHash AND threadId = :threadId " +
            ")",
    )
    /**
     * Returns 0 both when messages remain and when no thread row matches, so 0 alone cannot tell
     * the caller which case happened.
     */
    suspend fun deleteThreadIfEmpty(
        threadId: ByteArray,
        identityHash: String,
        conversationHash: String,
    ): Int

    /**
     * Returns a one-shot list of all threads for the identity (not a Flow).
     */
    @Query(
        "SELECT * FROM threads " +
            "WHERE identityHash = :identityHash",
    )
    /**
     * Covers every conversation of the identity and includes archived threads.
     */
    suspend fun getAllThreadsList(
        identityHash: String,
    ): List<ThreadEntity>

    /**
     * Returns unarchived threads with no activity since [cutoffAt], oldest first.
     */
    @Query(
        "SELECT * FROM threads " +
            "WHERE identityHash = :identityHash " +
            "AND archivedAt IS NULL " +
            "AND lastActivityAt < :cutoffAt " +
            "ORDER BY lastActivityAt ASC",
    )
    /**
     * The comparison is strict, so with cutoffAt = 1000 a thread whose lastActivityAt is exactly
     * 1000 is not returned.
     */
    suspend fun dormantThreads(
        identityHash: String,
        cutoffAt: Long,
    ): List<ThreadEntity>
}
