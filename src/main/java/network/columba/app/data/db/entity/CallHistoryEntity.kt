package network.columba.app.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One voice call attempt of a local identity, from first ring to its end.
 */
@Entity(tableName = "call_history")
data class CallHistoryEntity(
    @PrimaryKey
    val callAttemptId: String,
    val localIdentityHash: String,
    val remoteIdentityHash: String,
    /** INCOMING or OUTGOING. */
    val direction: String,
    val peerDisplayNameSnapshot: String? = null,
    val codecProfileCode: Int? = null,
    val attemptedAt: Long,
    val ringingAt: Long? = null,
    val connectedAt: Long? = null,
    val endedAt: Long? = null,
    val outcome: String? = null,
    /** Whether the end was inferred (e.g. after a restart) rather than observed. */
    val inferredEnding: Boolean = false,
    val failureReason: String? = null,
    /** The service run that recorded the call. */
    val serviceInstanceId: String,
)
