/*
 * Finds out whether a newer release of the app exists. checkForUpdates fetches the release list on
 * the IO dispatcher through fetch and parses it into (tag, url) pairs, dropping pre-releases
 * unless they are asked for. It turns those tags and the running version into Version values and
 * reports on the largest one. Network, JSON and version-text failures come back as
 * AppUpdateResult.Error with a string resource instead of an exception. The class keeps no state
 * between calls.
 */
package network.columba.app.service

import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.columba.app.BuildConfig
import network.columba.app.R
import org.json.JSONArray
import org.json.JSONException

/**
 * Asks a release list which version is the newest. The list is a GitHub-style releases API: a
 * JSON array of releases with `tag_name` (the version, an optional leading "v"), `prerelease`
 * and `html_url`. Pre-releases count only when the user opted into them.
 */
@Singleton
class UpdateChecker
    @Inject
    constructor() {
        /**
         * Compares the newest release at [releasesUrl] with [currentVersion]; a build without a
         * release list answers [AppUpdateResult.NotConfigured].
         */
        suspend fun checkForUpdates(
            releasesUrl: String?,
            includePrerelease: Boolean,
            currentVersion: String = BuildConfig.VERSION_NAME,
        ): AppUpdateResult {
            if (releasesUrl.isNullOrBlank()) return AppUpdateResult.NotConfigured
            val body =
                try {
                    // fetch blocks on the socket, so it runs on the IO dispatcher; a non-200
                    // reply, a timeout and a malformed URL all arrive here as IOException.
                    withContext(Dispatchers.IO) { fetch(releasesUrl) }
                } catch (e: IOException) {
                    Log.w(TAG, "Release check failed", e)
                    return AppUpdateResult.Error(R.string.update_network_error)
                }
            val releases =
                try {
                    // A body that is not a JSON array, an entry that is not an object or an entry
                    // without tag_name throws JSONException and ends the check; a missing
                    // prerelease counts as false.
                    val array = JSONArray(body)
                    (0 until array.length())
                        .map { array.getJSONObject(it) }
                        .filter { includePrerelease || !it.optBoolean("prerelease", false) }
                        .map { it.getString("tag_name") to it.optString("html_url").ifEmpty { null } }
                } catch (e: JSONException) {
                    Log.w(TAG, "Release list unreadable", e)
                    return AppUpdateResult.Error(R.string.update_parse_release_failed)
                }
            // Also reached when every release is a pre-release and includePrerelease is false,
            // which keeps maxWith below from throwing on an empty list.
            if (releases.isEmpty()) return AppUpdateResult.Error(R.string.update_no_releases)
            val current = Version.parse(currentVersion) ?: return AppUpdateResult.Error(R.string.update_parse_version_failed)
            val parsed = releases.map { (tag, url) -> Triple(Version.parse(tag), tag, url) }
            // A single unreadable tag fails the whole check instead of being skipped, and that is
            // what lets the !! below hold.
            if (parsed.any { it.first == null }) return AppUpdateResult.Error(R.string.update_parse_version_failed)
            // With tags v2.4.0, v2.5.0-beta and v2.5.0, this picks v2.5.0, because a release
            // outranks its own pre-release.
            val (newest, tag, url) = parsed.maxWith { a, b -> a.first!!.compareTo(b.first!!) }
            return if (newest!! > current) {
                AppUpdateResult.UpdateAvailable(tag.removePrefix("v"), url)
            } else {
                AppUpdateResult.UpToDate(currentVersion)
            }
        }

        // Asking for responseCode sends the request; any reply other than 200 becomes an
        // IOException, so checkForUpdates handles it like a network failure.
        private fun fetch(url: String): String {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                connection.setRequestProperty("Accept", "application/json")
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IOException("HTTP ${connection.responseCode} from $url")
                }
                return connection.inputStream.use { it.readBytes().decodeToString() }
            } finally {
                connection.disconnect()
            }
        }

        /** "2.5.0" or "v2.5.0-beta": numbers compared in order, and a pre-release sorts before its release. */
        internal data class Version(
            val numbers: List<Int>,
            val preRelease: String?,
        ) : Comparable<Version> {
            /**
             * Missing numbers count as 0, so 2.5 equals 2.5.0 and 2.10 beats 2.9; the suffix
             * decides only when all numbers tie.
             */
            override fun compareTo(other: Version): Int {
                for (i in 0 until maxOf(numbers.size, other.numbers.size)) {
                    val diff = numbers.getOrElse(i) { 0 } - other.numbers.getOrElse(i) { 0 }
                    if (diff != 0) return diff
                }
                return when {
                    preRelease == other.preRelease -> 0
                    preRelease == null -> 1
                    other.preRelease == null -> -1
                    else -> preRelease.compareTo(other.preRelease)
                }
            }

            companion object {
                fun parse(text: String): Version? {
                    val core = text.trim().removePrefix("v")
                    // The return inside map leaves parse itself, so any part that is not a number,
                    // including the empty part of "" or "2..5", makes the whole result null.
                    val numbers = core.substringBefore('-').split('.').map { it.toIntOrNull() ?: return null }
                    return Version(numbers, core.substringAfter('-', "").ifEmpty { null })
                }
            }
        }

        private companion object {
            const val TAG = "UpdateChecker"
            const val TIMEOUT_MS = 15_000
        }
    }
