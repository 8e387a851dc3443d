/*
 * Tracks each voice call attempt as one row in call_history and lists a local identity's calls
 * with a resolved display name. insertAttempt creates the row. The three mark calls then each fill
 * one timestamp only while it is still empty, so repeating one does not move an earlier value.
 * Removal is split in two: getCallForDeletion reads a call's owner and end time, and deleteCall
 * removes the row.
 */
package network.columba.app.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.model.CallHistoryRecord

/**
 * Voice call history (table call_history). Calls the user deleted keep a row in
 * call_history_deletions and are left out of the history.
 */
@Dao
interface CallHistoryDao {
    /**
     * The identity's calls, newest first, each named by the contact nickname or announced name
     * of the remote identity (its delivery announce preferred).
     */
    @Query(
        "SELECT ch.callAttemptId, ch.localIdentityHash, ch.remoteIdentityHash, ch.direction, " +
            "ch.peerDisplayNameSnapshot, ch.codecProfileCode, ch.attemptedAt, ch.ringingAt, " +
            "ch.connectedAt, ch.endedAt, ch.outcome, ch.inferredEnding, ch.failureReason, " +
            "(SELECT COALESCE(NULLIF(c.customNickname, ''), NULLIF(a.peerName, '')) FROM announces a " +
            "LEFT JOIN contacts c ON c.destinationHash = a.destinationHash AND c.identityHash = " +
            "ch.localIdentityHash WHERE a.computedIdentityHash = ch.remoteIdentityHash ORDER BY " +
            "c.customNickname IS NULL, a.aspect IS NOT 'lxmf.delivery', a.lastSeenTimestamp DESC " +
            "LIMIT 1) AS displayName FROM call_history ch WHERE ch.localIdentityHash = " +
            ":localIdentityHash AND NOT EXISTS (SELECT 1 FROM call_history_deletions d WHERE " +
            "d.callAttemptId = ch.callAttemptId) ORDER BY ch.attemptedAt DESC",
    )
    /**
     * The name subquery sorts rows that have a contact nickname first, since IS NULL is 0 for
     * them, then delivery announces, then the newest. Example: a delivery announce named Alpha and
     * another announce whose contact nickname is Beta give Beta. NULLIF turns an empty nickname
     * into null, so that row's peerName is used instead. A peer with neither a nickname nor a name
     * gives null.
     */
    fun observeHistory(localIdentityHash: String): Flow<List<CallHistoryRecord>>

    /**
     * Returns null when no call has this id. endedAt stays null for a call that has not ended.
     */
    @Query("SELECT callAttemptId, localIdentityHash, endedAt FROM call_history WHERE callAttemptId = :callAttemptId")
    suspend fun getCallForDeletion(callAttemptId: String): ExistingCallForDeletion?

    @Query("DELETE FROM call_history WHERE callAttemptId = :callAttemptId")
    suspend fun deleteCall(callAttemptId: String)

    /** Records a new attempt for the active local identity; nothing when none is active. */
    @Query(
        "INSERT OR IGNORE INTO call_history (callAttemptId, localIdentityHash, remoteIdentityHash, " +
            "direction, peerDisplayNameSnapshot, codecProfileCode, attemptedAt, inferredEnding, " +
            "serviceInstanceId) SELECT :callAttemptId, identityHash, :remoteIdentityHash, :direction, " +
            ":peerDisplayName, :codecProfileCode, :attemptedAt, 0, :serviceInstanceId FROM " +
            "local_identities WHERE isActive = 1 LIMIT 1",
    )
    /**
     * The row is built from a SELECT over local_identities, so the attempt is filed under the
     * active identity. With no active identity, zero rows are inserted and no error is raised. OR
     * IGNORE turns a constraint conflict into a silent skip, and inferredEnding always starts at
     * 0.
     */
    suspend fun insertAttempt(
        callAttemptId: String,
        remoteIdentityHash: String,
        direction: String,
        peerDisplayName: String?,
        codecProfileCode: Int?,
        attemptedAt: Long,
        serviceInstanceId: String,
    )

    /**
     * The IS NULL guard keeps the first value. Example: markRinging(x, 100) followed by
     * markRinging(x, 150) leaves ringingAt at 100.
     */
    @Query("UPDATE call_history SET ringingAt = :at WHERE callAttemptId = :callAttemptId AND ringingAt IS NULL")
    suspend fun markRinging(callAttemptId: String, at: Long)

    @Query("UPDATE call_history SET connectedAt = :at WHERE callAttemptId = :callAttemptId AND connectedAt IS NULL")
    suspend fun markConnected(callAttemptId: String, at: Long)

    @Query(
        "UPDATE call_history SET endedAt = :at, outcome = :outcome, failureReason = :failureReason " +
            "WHERE callAttemptId = :callAttemptId AND endedAt IS NULL",
    )
    /**
     * The endedAt guard also freezes outcome and failureReason, so a second end report cannot
     * overwrite the first.
     */
    suspend fun markEnded(callAttemptId: String, at: Long, outcome: String, failureReason: String?)
}
