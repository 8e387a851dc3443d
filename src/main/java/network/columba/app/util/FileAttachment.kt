package network.columba.app.util

/**
 * A file picked to be sent with a message: its name, bytes and MIME type; [sizeBytes] is the
 * size of [data].
 */
data class FileAttachment(
    val filename: String,
    val data: ByteArray,
    val mimeType: String,
    val sizeBytes: Int,
)
