/*
 * Serializable record of one call attempt's deletion for a local identity, with its deletion time.
 */
package network.columba.app.migration

import kotlinx.serialization.Serializable

@Serializable
data class CallHistoryDeletionExport(
    val callAttemptId: String,
    val localIdentityHash: String,
    val deletedAt: Long,
)
