package network.columba.app.viewmodel

import network.columba.app.data.model.CallHistoryRecord

/** Produces the non-live baseline state for a call detail route. */
internal class BaseStateCombiner(
    private val record: CallHistoryRecord,
) {
    /** Combines block status, the live-call lookup and the local identity into one state. */
    suspend operator fun invoke(
        blocked: Boolean,
        lookup: LiveCallLookup,
        localIdentityHash: String?,
    ): CallDetailsState {
        // A null call fails the status check below, so it never counts as the same live call.
        val call = lookup.call
        // No call in progress once the lookup resolved to nothing or to a finished status
        val callEnded = lookup.resolved &&
            (call == null || call.status in setOf("idle", "ended", "busy", "rejected"))
        val sameLiveRemote =
            record.endedAt == null &&
            call?.callAttemptId == record.callAttemptId &&
            call?.status in setOf("connecting", "ringing", "incoming", "active") &&
            call?.remoteIdentity.equals(record.remoteIdentityHash, ignoreCase = true)
        // When both hashes are null this matches; when only one is null it does not.
        val localMatches =
            localIdentityHash.equals(record.localIdentityHash, ignoreCase = true)
        // For an unended record, showCall and the return banner never both show. Call back needs
        // an ended record, no block, a conclusive lookup and the same local identity.
        return CallDetailsState(
            record = record,
            isLoading = false,
            blockLookupState =
                if (blocked) BlockLookupState.BLOCKED else BlockLookupState.UNBLOCKED,
            showCallBack =
                !blocked &&
                callEnded &&
                record.endedAt != null &&
                localMatches,
            showCall = record.endedAt == null && !sameLiveRemote,
            showReturnToActiveCallBanner = sameLiveRemote,
            canRetakeActiveCall = localMatches,
        )
    }
}
