package network.columba.app.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Marks a call attempt the user deleted from the history.
 */
@Entity(tableName = "call_history_deletions")
data class CallHistoryDeletionEntity(
    @PrimaryKey
    val callAttemptId: String,
    val localIdentityHash: String,
    val deletedAt: Long,
)
