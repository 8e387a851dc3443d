/*
 * Carries a call attempt id, a local identity hash and an end time that may be null.
 */
package network.columba.app.data.db.dao

data class ExistingCallForDeletion(
    val callAttemptId: String,
    val localIdentityHash: String,
    val endedAt: Long?,
)
