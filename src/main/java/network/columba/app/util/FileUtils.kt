/*
 * Turns a content URI the user picked into a FileAttachment. The provider's declared name and size
 * are read first, and a declared size over the limit is refused without opening the file.
 * Otherwise the stream is read through readBounded, which still catches files whose size was
 * missing or understated. The MIME type comes from the provider, or else from the filename's
 * extension. Every failure, including exceptions thrown by the provider, ends as a FileReadResult
 * rather than a thrown error.
 */
package network.columba.app.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.ByteArrayOutputStream
import java.io.InputStream
import network.columba.app.R
import network.columba.app.viewmodel.UiMessage
import network.columba.app.viewmodel.toUiMessage

/**
 * Reads files the user picks into [FileAttachment]s, refusing those above [MAX_FILE_SIZE_BYTES].
 */
object FileUtils {
    /** Largest file that can be attached to a message. */
    const val MAX_FILE_SIZE_BYTES = 25 * 1024 * 1024

    private const val DEFAULT_MIME_TYPE = "application/octet-stream"

    sealed class FileReadResult {
        data class Success(
            val attachment: FileAttachment,
        ) : FileReadResult()

        data class FileTooLarge(
            val maxSize: Int,
            val actualSize: Long,
        ) : FileReadResult()

        data class Error(
            val message: UiMessage,
        ) : FileReadResult()
    }

    /** Reads [uri] on the calling thread; a provider that cannot open it gives [FileReadResult.Error]. */
    fun readFileFromUriWithResult(
        context: Context,
        uri: Uri,
    ): FileReadResult =
        try {
            val resolver = context.contentResolver
            var name: String? = null
            var declaredSize: Long? = null
            // A missing column (index -1) or a null value leaves the name or size null, and a null
            // cursor leaves both null.
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { it >= 0 && !cursor.isNull(it) }?.let { name = cursor.getString(it) }
                    cursor.getColumnIndex(OpenableColumns.SIZE).takeIf { it >= 0 && !cursor.isNull(it) }?.let { declaredSize = cursor.getLong(it) }
                }
            }
            val size = declaredSize
            // The declared size is only a hint: when it is null or too small, the limit is
            // enforced again while the stream is read.
            if (size != null && size > MAX_FILE_SIZE_BYTES) {
                FileReadResult.FileTooLarge(MAX_FILE_SIZE_BYTES, size)
            } else {
                val input = resolver.openInputStream(uri)
                if (input == null) {
                    FileReadResult.Error(UiMessage.Text(R.string.messaging_failed_to_load_file))
                } else {
                    // use closes the stream even when reading throws. The catch below then turns
                    // that exception into an Error.
                    val (bytes, actualSize) = input.use(::readBounded)
                    if (bytes == null) {
                        FileReadResult.FileTooLarge(MAX_FILE_SIZE_BYTES, actualSize)
                    } else {
                        // The display name is preferred, then the URI's last path segment, then
                        // "file".
                        val filename = name ?: uri.lastPathSegment ?: "file"
                        FileReadResult.Success(FileAttachment(filename, bytes, mimeTypeOf(context, uri, filename), bytes.size))
                    }
                }
            }
        } catch (e: Exception) {
            // Covers exceptions from query, openInputStream and read, so callers only ever branch
            // on the result type.
            FileReadResult.Error(e.toUiMessage(R.string.messaging_failed_to_load_file))
        }

    /** The MIME type for [filename] by its extension, or the generic binary type. */
    fun mimeTypeForName(filename: String): String =
        filename
            .substringAfterLast('.', "")
            .takeIf { it.isNotEmpty() }
            ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase()) }
            ?: DEFAULT_MIME_TYPE

    /**
     * The provider's type wins; an extension lookup is used only when the provider gives none.
     */
    private fun mimeTypeOf(
        context: Context,
        uri: Uri,
        filename: String,
    ): String = context.contentResolver.getType(uri) ?: mimeTypeForName(filename)

    /** The stream's bytes, or null with the stream's full length when it exceeds the limit. */
    private fun readBounded(input: InputStream): Pair<ByteArray?, Long> {
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var total = 0L
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            total += read
            // Past the limit only the length is counted, for the too-large message.
            if (total <= MAX_FILE_SIZE_BYTES) out.write(buffer, 0, read)
        }
        // With a limit of 26,214,400 bytes, a stream of 26,214,401 bytes gives null with
        // 26,214,401. Bytes past the limit are only counted, never buffered.
        return if (total > MAX_FILE_SIZE_BYTES) null to total else out.toByteArray() to total
    }
}
