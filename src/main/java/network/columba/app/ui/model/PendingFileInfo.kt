package network.columba.app.ui.model

/**
 * Info about a pending file attachment of a message.
 */
data class PendingFileInfo(
    val originalMessageId: String,
    val filename: String,
    val fileCount: Int,
    val totalSize: Long,
)
