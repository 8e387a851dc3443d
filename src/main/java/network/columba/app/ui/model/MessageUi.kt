/*
 * Builds the conversation screen's model from a stored Message. Most fields are copied as they
 * are, while attachment details come from the message's fields JSON, reactions come from its
 * reactions JSON, and the thread id is turned into hex.
 */
package network.columba.app.ui.model

import network.columba.app.data.repository.Message
import network.columba.app.domain.model.SignatureStatus
import network.columba.app.rns.api.util.toHex
import org.json.JSONObject

/**
 * A message as the conversation screen shows it: the stored message with its attachments and
 * reactions read out of the fields and reactions JSON.
 */
data class MessageUi(
    val id: String,
    val destinationHash: String,
    val content: String,
    val timestamp: Long,
    val isFromMe: Boolean,
    val status: String,
    val isRead: Boolean,
    val fieldsJson: String?,
    val replyToMessageId: String?,
    val hasImageAttachment: Boolean,
    val fileAttachmentNames: List<String>,
    val audioAttachment: AudioAttachmentUi?,
    val reactions: List<ReactionUi>,
    val deliveryMethod: String?,
    val errorMessage: String?,
    val receivedHopCount: Int?,
    val receivedInterface: String?,
    val signatureStatus: SignatureStatus?,
    val threadIdHex: String?,
)

/**
 * The fields JSON is kept whole and also read three times: once for the image flag, once for the
 * file names and once for the audio attachment. A null threadId leaves threadIdHex null.
 */
fun Message.toMessageUi(): MessageUi =
    MessageUi(
        id = id,
        destinationHash = destinationHash,
        content = content,
        timestamp = timestamp,
        isFromMe = isFromMe,
        status = status,
        isRead = isRead,
        fieldsJson = fieldsJson,
        replyToMessageId = replyToMessageId,
        hasImageAttachment = imageFieldOf(fieldsJson) != null,
        fileAttachmentNames = fileFieldsOf(fieldsJson).map { it.filename },
        audioAttachment = audioFieldOf(id, fieldsJson),
        reactions = reactionsOf(reactionsJson),
        deliveryMethod = deliveryMethod,
        errorMessage = errorMessage,
        receivedHopCount = receivedHopCount,
        receivedInterface = receivedInterface,
        signatureStatus = signatureStatus,
        threadIdHex = threadId?.toHex(),
    )

// reactionsJson maps each emoji to the hashes of the peers who sent it.
private fun reactionsOf(reactionsJson: String?): List<ReactionUi> {
    // A null or unparseable reactions string gives an empty list instead of an error, because
    // runCatching turns a parse failure into null.
    val obj = reactionsJson?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return emptyList()
    // For example, {"👍":["a","b"],"x":[]} yields one reaction, 👍 from a and b. An emoji whose
    // value is not an array is skipped, and one with an empty array is filtered out below.
    return obj.keys().asSequence().mapNotNull { emoji ->
        val senders = obj.optJSONArray(emoji) ?: return@mapNotNull null
        ReactionUi(emoji, (0 until senders.length()).map { senders.optString(it) })
    }.filter { it.senderHashes.isNotEmpty() }.toList()
}
