package network.columba.app.rns.api.call

/**
 * Records the lifecycle of each call attempt (call history), keyed by [callAttemptId].
 * [direction] is "incoming" or "outgoing".
 */
interface CallLifecycleRecorder {
    suspend fun onCallAttempted(
        callAttemptId: String,
        remoteIdentityHash: String,
        direction: String,
        profileCode: Int?,
        peerDisplayName: String?,
    )

    suspend fun onCallRinging(callAttemptId: String)

    suspend fun onCallConnected(callAttemptId: String)

    /** [outcome] names how the call ended; [failureReason] is set when it failed. */
    suspend fun onCallEnded(
        callAttemptId: String,
        outcome: String,
        failureReason: String?,
    )
}
