package network.columba.app.data.repository

/**
 * Preview data for a quoted reply message.
 */
data class ReplyPreview(
    val messageId: String,
    val senderName: String,
    val contentPreview: String,
    val hasImage: Boolean,
    val hasFileAttachment: Boolean,
    val firstFileName: String?,
)
