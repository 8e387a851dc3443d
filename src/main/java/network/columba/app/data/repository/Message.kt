/*
 * Defines the conversation message model that callers work with, and the mapping that builds it
 * from a stored MessageEntity row. Every field is copied straight across; the only renaming is the
 * conversation hash, which becomes destinationHash.
 */
package network.columba.app.data.repository

import network.columba.app.data.db.entity.MessageEntity
import network.columba.app.domain.model.SignatureStatus

/**
 * A message of a conversation, independent of the local identity that stores it.
 */
data class Message(
    val id: String,
    /** The peer's destination hash. */
    val destinationHash: String,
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
    val receivedAt: Long? = null,
    val sentInterface: String? = null,
    val signatureStatus: SignatureStatus? = null,
    /** Null for the conversation's main timeline. */
    val threadId: ByteArray? = null,
)

/**
 * Copies the row field by field. threadId is the entity's own array, not a copy. Data-class
 * equality compares arrays by reference, so two messages with equal thread ids held in separate
 * arrays are not equal.
 */
fun MessageEntity.toDomainMessage(): Message =
    Message(
        id = id,
        destinationHash = conversationHash,
        content = content,
        timestamp = timestamp,
        isFromMe = isFromMe,
        status = status,
        isRead = isRead,
        fieldsJson = fieldsJson,
        reactionsJson = reactionsJson,
        deliveryMethod = deliveryMethod,
        errorMessage = errorMessage,
        replyToMessageId = replyToMessageId,
        receivedHopCount = receivedHopCount,
        receivedInterface = receivedInterface,
        receivedRssi = receivedRssi,
        receivedSnr = receivedSnr,
        receivedAt = receivedAt,
        sentInterface = sentInterface,
        signatureStatus = signatureStatus,
        threadId = threadId,
    )
