package network.columba.app.migration

import kotlinx.serialization.Serializable

/**
 * Attachment of a message, identified by its field key and stored under a relative path.
 */
@Serializable
data class AttachmentRef(
    val messageId: String,
    val fieldKey: String,
    val relativePath: String,
    val sizeBytes: Long,
)
