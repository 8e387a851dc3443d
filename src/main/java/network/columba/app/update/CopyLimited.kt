package network.columba.app.update

import java.io.InputStream
import java.io.OutputStream

/**
 * Copies this stream into [out], failing as soon as more than [maxBytes] arrive.
 *
 * @param onProgress the running byte count after each chunk.
 * @return the number of bytes copied.
 * @throws DownloadTooLargeException when the stream holds more than [maxBytes].
 */
fun InputStream.copyLimited(
    out: OutputStream,
    maxBytes: Long,
    onProgress: (Long) -> Unit,
): Long {
    val buffer = ByteArray(65_536)
    var total = 0L
    while (true) {
        val n = read(buffer)
        if (n < 0) return total
        total += n
        if (total > maxBytes) throw DownloadTooLargeException(maxBytes)
        out.write(buffer, 0, n)
        onProgress(total)
    }
}
