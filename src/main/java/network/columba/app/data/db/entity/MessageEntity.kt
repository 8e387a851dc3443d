package network.columba.app.data.db.entity

import androidx.room.Entity
import network.columba.app.domain.model.SignatureStatus

/**
 * A stored LXMF message. [conversationHash] is the peer's destination hash; the same message id
 * may be stored once per local identity.
 */
@Entity(tableName = "messages", primaryKeys = ["id", "identityHash"])
data class MessageEntity(
    val id: String,
    val conversationHash: String,
    val identityHash: String,
    val content: String,
    val timestamp: Long,
    val isFromMe: Boolean,
    val status: String,
    val isRead: Boolean = false,
    val fieldsJson: String? = null,
    val reactionsJson: String? = null,
    val deliveryMethod: String? = null,
    val errorMessage: String? = null,
    val replyToMessageId: String? = null,
    val receivedHopCount: Int? = null,
    val receivedInterface: String? = null,
    val receivedRssi: Int? = null,
    val receivedSnr: Float? = null,
    /** When the message arrived here; null for messages sent from this device. */
    val receivedAt: Long? = null,
    val sentInterface: String? = null,
    val signatureStatus: SignatureStatus? = null,
    /** Whether a notification was already posted (or is not needed) for this message. */
    val notificationHandled: Boolean = true,
    /** The thread the message belongs to; null for the conversation's main timeline. */
    val threadId: ByteArray? = null,
)
