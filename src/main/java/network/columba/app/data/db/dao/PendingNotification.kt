package network.columba.app.data.db.dao

/**
 * A received message whose notification no process has posted yet.
 */
data class PendingNotification(
    val id: String,
    val conversationHash: String,
    val content: String,
)
