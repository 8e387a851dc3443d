package network.columba.app.ui.model

import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.columba.app.rns.api.util.hexToBytes
import org.json.JSONObject

/**
 * Hard ceiling on inline audio payload size.
 */
internal const val MAX_AUDIO_BYTES: Long = 16L * 1024L * 1024L

// Bounded recursion budget for nested audio payload references.
private const val MAX_AUDIO_PAYLOAD_DEPTH = 8

// Accepts only a non-empty, even-length hex string as an inline payload.
private fun String.toAudioPayloadRefOrNull(): AudioAttachmentPayloadRef? {
    val hex = this
    if (hex.isEmpty()) return null
    // Odd length cannot split into whole bytes.
    if (hex.length % 2 != 0) return null
    for (char in hex) {
        // Letters a-f pass in either case; any other non-digit character rejects the whole string.
        if (!char.isDigit() && char.lowercaseChar() !in 'a'..'f') return null
    }
    return AudioAttachmentPayloadRef.InlineHex(hex)
}

/** Key of a payload object that points at a file instead of carrying the bytes inline. */
internal const val FILE_REF_KEY = "_file_ref"

/**
 * Parses a field payload: hex text, `{"_file_ref": path}`, or a one-key object that nests another
 * payload under a field name. Null for anything else or past the nesting budget.
 */
internal fun payloadRefOf(
    value: Any?,
    depth: Int = 0,
): AudioAttachmentPayloadRef? =
    when {
        depth > MAX_AUDIO_PAYLOAD_DEPTH -> null
        value is String -> value.toAudioPayloadRefOrNull()
        value is JSONObject && value.has(FILE_REF_KEY) ->
            value.optString(FILE_REF_KEY).takeIf { it.isNotEmpty() }?.let { AudioAttachmentPayloadRef.FileRef(it) }
        value is JSONObject && value.length() == 1 -> {
            val key = value.keys().next()
            payloadRefOf(value.opt(key), depth + 1)?.let { AudioAttachmentPayloadRef.NestedFieldRef(key, it) }
        }
        else -> null
    }

/** The bytes the reference points at; null when its file is gone. */
internal fun AudioAttachmentPayloadRef.readBytes(): ByteArray? =
    when (this) {
        is AudioAttachmentPayloadRef.InlineHex -> hex.hexToBytes()
        is AudioAttachmentPayloadRef.FileRef -> File(path).takeIf { it.isFile }?.readBytes()
        is AudioAttachmentPayloadRef.NestedFieldRef -> payload.readBytes()
    }

// Size of the bytes behind the reference without reading them.
private fun AudioAttachmentPayloadRef.byteSize(): Long? =
    when (this) {
        is AudioAttachmentPayloadRef.InlineHex -> hex.length / 2L
        is AudioAttachmentPayloadRef.FileRef -> File(path).takeIf { it.isFile }?.length()
        is AudioAttachmentPayloadRef.NestedFieldRef -> payload.byteSize()
    }

/**
 * Loads the encoded audio of a voice message, refusing payloads above [MAX_AUDIO_BYTES].
 */
class AudioAttachmentLoader
    @Inject
    constructor() {
        suspend fun loadBytes(ui: AudioAttachmentUi): ByteArray? =
            withContext(Dispatchers.IO) {
                val size = ui.payload.byteSize() ?: return@withContext null
                if (size > MAX_AUDIO_BYTES) null else ui.payload.readBytes()
            }
    }
