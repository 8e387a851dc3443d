/*
 * Implements UpdateHttp over HttpURLConnection. fetchText downloads into memory under the same
 * byte limit and decodes the bytes as UTF-8. download streams one response into the caller's
 * stream and disconnects afterwards, whether or not copying succeeds. Both go through open, which
 * performs every redirect hop itself.
 */
package network.columba.app.update

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class HttpsUpdateHttp
    @Inject
    constructor() : UpdateHttp {
        override fun fetchText(
            url: String,
            maxBytes: Long,
        ): String {
            val sink = ByteArrayOutputStream()
            download(url, sink, maxBytes) { _, _ -> }
            return sink.toString(Charsets.UTF_8.name())
        }

        override fun download(
            url: String,
            out: OutputStream,
            maxBytes: Long,
            onProgress: (Long, Long) -> Unit,
        ): Long {
            val connection = open(url)
            try {
                val advertised = connection.contentLengthLong
                // contentLengthLong is -1 when the server declares no length, so that case passes
                // here and is left to copyLimited with the same maxBytes. ApkUpdateManager reports
                // this exception as SIZE_MISMATCH.
                if (advertised > maxBytes) throw DownloadTooLargeException(maxBytes)
                // The progress total is the advertised length, so it is -1 when the length is
                // unknown.
                return connection.inputStream.copyLimited(out, maxBytes) { read ->
                    onProgress(read, advertised)
                }
            } finally {
                connection.disconnect()
            }
        }

        /**
         * Follows redirects manually so EVERY hop is re-validated as `https`.
         */
        private fun open(startUrl: String): HttpURLConnection {
            var url = startUrl
            // Makes six attempts: the first request plus up to MAX_REDIRECTS redirects. If the
            // sixth response still redirects, the loop ends and the method throws.
            repeat(MAX_REDIRECTS + 1) {
                if (!UpdateManifest.isHttpsUrl(url)) {
                    throw IOException("Refusing non-https URL")
                }
                val conn = URL(url).openConnection() as HttpURLConnection
                // Redirects are not followed automatically, so every target passes the https check
                // at the top of the loop before it is fetched.
                conn.instanceFollowRedirects = false
                conn.connectTimeout = TIMEOUT_MS
                conn.readTimeout = TIMEOUT_MS
                conn.setRequestProperty("User-Agent", "Pulse-Updater")
                val code = conn.responseCode
                when (code) {
                    HttpURLConnection.HTTP_OK -> return conn
                    HttpURLConnection.HTTP_MOVED_PERM,
                    HttpURLConnection.HTTP_MOVED_TEMP,
                    HttpURLConnection.HTTP_SEE_OTHER,
                    307,
                    308,
                    -> {
                        val next = conn.getHeaderField("Location")
                        conn.disconnect()
                        if (next.isNullOrBlank()) throw IOException("Redirect without Location")
                        url = URL(URL(url), next).toString()
                    }
                    else -> {
                        conn.disconnect()
                        throw IOException("HTTP $code")
                    }
                }
            }
            throw IOException("Too many redirects")
        }

        private companion object {
            const val TIMEOUT_MS = 15_000

            /** Bounds a hostile redirect loop. */
            const val MAX_REDIRECTS = 5
        }
    }
