package network.columba.app.ui.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * Keys of the LXMF fields in a message's fields JSON (the field number as text).
 */
internal object MessageFieldKeys {
    const val FILE_ATTACHMENTS = "5"
    const val IMAGE = "6"
    const val AUDIO = "7"
    const val REPLY_HASH = "48"
}

/** A file attached to a message: its name and where its bytes are. */
internal data class MessageFileField(
    val filename: String,
    val payload: AudioAttachmentPayloadRef,
)

internal fun fieldsObjectOrNull(fieldsJson: String?): JSONObject? =
    fieldsJson?.let { runCatching { JSONObject(it) }.getOrNull() }

/** The image field `[format, payload]`, as its format and payload; null when absent or malformed. */
internal fun imageFieldOf(fieldsJson: String?): Pair<String, AudioAttachmentPayloadRef>? {
    val image = fieldsObjectOrNull(fieldsJson)?.optJSONArray(MessageFieldKeys.IMAGE) ?: return null
    val payload = payloadRefOf(image.opt(1)) ?: return null
    return image.optString(0) to payload
}

/** The file attachment field, a list of `[name, payload]`; entries that don't parse are skipped. */
internal fun fileFieldsOf(fieldsJson: String?): List<MessageFileField> {
    val files = fieldsObjectOrNull(fieldsJson)?.optJSONArray(MessageFieldKeys.FILE_ATTACHMENTS) ?: return emptyList()
    return (0 until files.length()).mapNotNull { i ->
        val entry = files.optJSONArray(i) ?: return@mapNotNull null
        payloadRefOf(entry.opt(1))?.let { MessageFileField(entry.optString(0), it) }
    }
}

/** The audio field `[mode, payload]` of message [messageId]; an unknown mode reads as UNSUPPORTED. */
internal fun audioFieldOf(
    messageId: String,
    fieldsJson: String?,
): AudioAttachmentUi? {
    val audio: JSONArray = fieldsObjectOrNull(fieldsJson)?.optJSONArray(MessageFieldKeys.AUDIO) ?: return null
    val payload = payloadRefOf(audio.opt(1)) ?: return null
    val mode = AudioAttachmentMode.fromWireValue(audio.optInt(0, -1)) ?: AudioAttachmentMode.UNSUPPORTED
    return AudioAttachmentUi(messageId, mode, payload)
}
