package network.columba.app.update

import java.io.OutputStream

/** The network side of an update check, replaceable so the checks can run without the internet. */
interface UpdateHttp {
    /** Fetches [url] as UTF-8 text of at most [maxBytes]. */
    fun fetchText(
        url: String,
        maxBytes: Long,
    ): String

    /**
     * Streams [url] into [out], at most [maxBytes], reporting (bytesRead, totalBytes or -1).
     *
     * @return the number of bytes written.
     * @throws DownloadTooLargeException past [maxBytes].
     */
    fun download(
        url: String,
        out: OutputStream,
        maxBytes: Long,
        onProgress: (Long, Long) -> Unit,
    ): Long
}
