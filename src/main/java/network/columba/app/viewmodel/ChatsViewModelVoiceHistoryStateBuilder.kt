/*
 * Builds the settled voice-history state and stores records, scope and active attempt on the view
 * model, which the loading and error emitters later read back.
 */
package network.columba.app.viewmodel

import network.columba.app.data.model.CallHistoryRecord

internal fun ChatsViewModel.buildVoiceHistoryState(
    records: List<CallHistoryRecord>,
    activeCall: LiveCallOwnership?,
    scope: VoiceHistoryScope,
): VoiceHistoryState {
    // The live call counts only if a record matches both its attempt id and remote hash, ignoring
    // case; for example "ABC" matches "abc". Otherwise the id is null.
    val activeAttemptId =
        activeCall
            ?.takeIf { active ->
                records.any { record ->
                    record.callAttemptId == active.callAttemptId &&
                        record.remoteIdentityHash.equals(active.remoteIdentityHash, ignoreCase = true)
                }
            }?.callAttemptId
    // These caches are written before returning so later loading or error states reuse this
    // result.
    cachedVoiceHistory = records
    cachedVoiceHistoryIdentity = scope.localIdentityHash
    cachedVoiceHistoryQuery = scope.query
    cachedActiveCallAttemptId = activeAttemptId
    return VoiceHistoryState(records = records, isLoading = false, activeCallAttemptId = activeAttemptId)
}
