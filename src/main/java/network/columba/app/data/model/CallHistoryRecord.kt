package network.columba.app.data.model

/**
 * A call of the history with the remote party's current name and icon.
 */
data class CallHistoryRecord(
    val callAttemptId: String,
    val localIdentityHash: String,
    val remoteIdentityHash: String,
    /** INCOMING or OUTGOING. */
    val direction: String,
    /** The name shown when the call was made. */
    val peerDisplayNameSnapshot: String?,
    val codecProfileCode: Int?,
    val attemptedAt: Long,
    val ringingAt: Long?,
    val connectedAt: Long?,
    val endedAt: Long?,
    val outcome: String?,
    val inferredEnding: Boolean,
    val failureReason: String?,
    /** The contact nickname, else the announced name; null when the identity is unknown. */
    val displayName: String?,
    val iconName: String? = null,
    val iconForegroundColor: String? = null,
    val iconBackgroundColor: String? = null,
)
