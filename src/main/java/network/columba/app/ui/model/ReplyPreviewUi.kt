package network.columba.app.ui.model

/**
 * UI model for reply preview popup.
 *
 * @property messageId The ID of the message being replied to
 * @property senderName The display name of the sender
 * @property contentPreview Preview text of the message content
 * @property hasImage Whether the replied message has an image attachment
 * @property hasFileAttachment Whether the replied message has a file attachment
 * @property firstFileName If the replied message has a file attachment, the first file's name.
 *   Null when no file attachment.
 * @property isDeletedPlaceholder True when this preview stands for a deleted message.
 */
data class ReplyPreviewUi(
    val messageId: String,
    val senderName: String,
    val contentPreview: String,
    val hasImage: Boolean = false,
    val hasFileAttachment: Boolean = false,
    val firstFileName: String? = null,
    val isDeletedPlaceholder: Boolean = false,
)
