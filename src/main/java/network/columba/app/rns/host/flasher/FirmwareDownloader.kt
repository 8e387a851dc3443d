/*
 * Downloads RNode firmware over HTTP on the IO dispatcher. Both public calls go through fetch.
 * getAvailableVersions maps the releases JSON to tag names. downloadFirmware either takes a custom
 * URL as given or resolves the official asset URL for the board and version, then fetches the zip
 * with progress. Results reach the caller both through the DownloadCallback and the return value,
 * which is null on failure. The releases address is read from preferences on every access, so a
 * changed setting applies to the next request.
 */
package network.columba.app.rns.host.flasher

import android.content.Context
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.columba.app.rns.host.R
import org.json.JSONArray
import org.json.JSONException

/**
 * Fetches RNode firmware releases. The release API address is the setting [KEY_RELEASES_URL] in
 * the preferences file [PREFS_NAME] (a GitHub-style releases API: a JSON array of releases with
 * `tag_name` and `assets[].name` / `browser_download_url`), defaulting to the official releases.
 */
class FirmwareDownloader(
    context: Context,
) {
    /**
     * Gets onProgress for each buffer read. On success it gets onComplete with the bytes; on each
     * failure downloadFirmware catches, it gets onError.
     */
    interface DownloadCallback {
        /**
         * totalBytes is the response's content length, which is -1 when the server sends none.
         */
        fun onProgress(
            bytesDownloaded: Long,
            totalBytes: Long,
        )

        fun onComplete(data: ByteArray)

        fun onError(error: FlashText)
    }

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val releasesUrl: String get() = prefs.getString(KEY_RELEASES_URL, null) ?: OFFICIAL_RELEASES_URL

    /** Release tags of the official firmware, newest first; empty when they cannot be fetched. */
    suspend fun getAvailableVersions(): List<String> =
        withContext(Dispatchers.IO) {
            try {
                // Any failure, including an HTTP error, bad JSON or a release without tag_name,
                // ends in an empty list rather than an exception.
                val releases = JSONArray(fetch(releasesUrl).decodeToString())
                (0 until releases.length()).map { releases.getJSONObject(it).getString("tag_name") }
            } catch (e: Exception) {
                Log.e(TAG, "Could not list firmware releases", e)
                emptyList()
            }
        }

    /**
     * Downloads the firmware zip for [board] from [source] ([version] null = newest official
     * release). The bytes go to [callback]'s onComplete and are returned; failures go to onError.
     */
    suspend fun downloadFirmware(
        source: FirmwareSource,
        board: RNodeBoard,
        version: String?,
        callback: DownloadCallback,
    ): ByteArray? =
        withContext(Dispatchers.IO) {
            try {
                val url =
                    when (source) {
                        is FirmwareSource.Custom -> source.url
                        FirmwareSource.Official ->
                            officialAssetUrl(board, version) ?: run {
                                callback.onError(flashText(R.string.rnode_release_not_found))
                                return@withContext null
                            }
                    }
                val data = fetch(url, callback::onProgress)
                callback.onComplete(data)
                data
            } catch (e: HttpStatusException) {
                callback.onError(flashText(R.string.download_failed_http, e.status))
                null
            } catch (e: IOException) {
                Log.e(TAG, "Firmware download failed", e)
                callback.onError(flashText(R.string.download_failed_error, e.message ?: e.javaClass.simpleName))
                null
            } catch (e: JSONException) {
                Log.e(TAG, "Firmware download failed", e)
                callback.onError(flashText(R.string.download_failed_error, e.message ?: e.javaClass.simpleName))
                null
            }
        }

    /**
     * Scans releases in array order. With a version, only the release with that tag counts, and if
     * it lacks the board's asset the result is null at once. Without a version, the first release
     * holding the asset wins, so a release without it is skipped. Example: board firmwareName
     * tbeam looks for rnode_firmware_tbeam.zip.
     */
    private fun officialAssetUrl(
        board: RNodeBoard,
        version: String?,
    ): String? {
        val releases = JSONArray(fetch(releasesUrl).decodeToString())
        val assetName = "rnode_firmware_${board.firmwareName}.zip"
        for (i in 0 until releases.length()) {
            val release = releases.getJSONObject(i)
            if (version != null && release.getString("tag_name") != version) continue
            val assets = release.getJSONArray("assets")
            for (j in 0 until assets.length()) {
                val asset = assets.getJSONObject(j)
                if (asset.getString("name") == assetName) return asset.getString("browser_download_url")
            }
            if (version != null) return null
        }
        return null
    }

    private class HttpStatusException(
        val status: Int,
    ) : IOException("HTTP $status")

    private fun fetch(
        url: String,
        onProgress: ((Long, Long) -> Unit)? = null,
    ): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        connection.setRequestProperty("Accept", "application/vnd.github+json, application/octet-stream")
        try {
            // A non-2xx status becomes HttpStatusException before any body is read; for example,
            // 404 is reported as "HTTP 404".
            if (connection.responseCode !in 200..299) throw HttpStatusException(connection.responseCode)
            val total = connection.contentLengthLong
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(16 * 1024)
            connection.inputStream.use { input ->
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    out.write(buffer, 0, n)
                    // Reports the running total, not the chunk size: after two full 16 KiB reads
                    // it passes 32768.
                    onProgress?.invoke(out.size().toLong(), total)
                }
            }
            return out.toByteArray()
        } finally {
            // Placed in finally so the connection is released on success, on HTTP errors and on
            // read failures alike.
            connection.disconnect()
        }
    }

    companion object {
        private const val TAG = "FirmwareDownloader"
        private const val TIMEOUT_MS = 30_000
        const val PREFS_NAME = "firmware_downloads"
        const val KEY_RELEASES_URL = "releases_url"
        const val OFFICIAL_RELEASES_URL = "https://api.github.com/repos/markqvist/RNode_Firmware/releases"
    }
}
