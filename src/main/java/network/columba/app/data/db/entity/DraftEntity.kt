package network.columba.app.data.db.entity

import androidx.room.Entity

/**
 * Unsent text of one conversation or thread. The main timeline's draft uses the empty
 * [threadId], since the column is part of the primary key and cannot be null.
 */
@Entity(tableName = "drafts", primaryKeys = ["conversationHash", "identityHash", "threadId"])
data class DraftEntity(
    val conversationHash: String,
    val identityHash: String,
    val content: String,
    val updatedTimestamp: Long,
    val threadId: ByteArray,
) {
    companion object {
        fun isMainThreadId(threadId: ByteArray): Boolean = threadId.isEmpty()
    }
}
