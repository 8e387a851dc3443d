/*
 * Serializable snapshot of one thread's ids, optional title and root message, and timestamps.
 */
package network.columba.app.migration

import kotlinx.serialization.Serializable

/**
 * Fields with null defaults may be missing from decoded input.
 */
@Serializable
data class ThreadExport(
    val threadId: String,
    val conversationHash: String,
    val identityHash: String,
    val rootMessageId: String? = null,
    val title: String? = null,
    val createdAt: Long,
    val lastActivityAt: Long,
    val archivedAt: Long? = null,
)
