package network.columba.app.viewmodel

import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import network.columba.app.rns.api.util.toHex
import network.columba.app.ui.model.FILE_REF_KEY
import network.columba.app.util.FileAttachment
import org.json.JSONArray
import org.json.JSONObject

// Larger payloads go to a file under the cache so the stored row stays small.
private const val INLINE_PAYLOAD_LIMIT = 64 * 1024
private const val OUTGOING_DIR = "outgoing_attachments"

/**
 * The fields JSON stored with a sent message, in the shape received messages carry: image
 * `"6": [format, payload]`, files `"5": [[name, payload], …]`, voice `"7": [mode, payload]` and the
 * reply hash `"48"`. A payload is hex, or a file reference under [cacheDir] when it is large.
 * Null when the message has none of these.
 */
internal suspend fun buildFieldsJson(
    imageData: ByteArray?,
    imageFormat: String?,
    fileAttachments: List<FileAttachment>?,
    voiceBytes: ByteArray?,
    voiceMode: Int?,
    replyToMessageId: String?,
    cacheDir: File,
    attachmentIoDispatcher: CoroutineDispatcher,
): String? =
    withContext(attachmentIoDispatcher) {
        val fields = JSONObject()
        if (imageData != null) fields.put("6", JSONArray().put(imageFormat.orEmpty()).put(payloadOf(imageData, cacheDir)))
        if (!fileAttachments.isNullOrEmpty()) {
            fields.put("5", JSONArray(fileAttachments.map { JSONArray().put(it.filename).put(payloadOf(it.data, cacheDir)) }))
        }
        if (voiceBytes != null && voiceMode != null) fields.put("7", JSONArray().put(voiceMode).put(payloadOf(voiceBytes, cacheDir)))
        if (replyToMessageId != null) fields.put("48", replyToMessageId)
        if (fields.length() == 0) null else fields.toString()
    }

private fun payloadOf(
    bytes: ByteArray,
    cacheDir: File,
): Any {
    if (bytes.size <= INLINE_PAYLOAD_LIMIT) return bytes.toHex()
    val file = File(File(cacheDir, OUTGOING_DIR).apply { mkdirs() }, UUID.randomUUID().toString())
    file.writeBytes(bytes)
    return JSONObject().put(FILE_REF_KEY, file.absolutePath)
}
