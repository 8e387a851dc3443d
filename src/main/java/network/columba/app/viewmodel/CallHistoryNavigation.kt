/*
 * Call history navigation targets: details by attempt id, or the active call with both identity
 * hashes and a profile code.
 */
package network.columba.app.viewmodel

sealed interface CallHistoryNavigation {
    data class Details(
        val callAttemptId: String,
    ) : CallHistoryNavigation

    data class ActiveCall(
        val callAttemptId: String,
        val localIdentityHash: String,
        val remoteIdentityHash: String,
        val profileCode: Int,
    ) : CallHistoryNavigation
}
