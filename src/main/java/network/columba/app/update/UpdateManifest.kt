package network.columba.app.update

import java.net.URI
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * An update manifest as published in JSON.
 *
 * [sha256] is the expected SHA-256 digest of the APK at [apkUrl].
 */
@Serializable
data class UpdateManifest(
    val versionCode: Long,
    val versionName: String,
    val apkUrl: String,
    val sha256: String,
    val size: Long? = null,
    val notes: String? = null,
) {
    companion object {
        // Unknown keys in the JSON are ignored.
        private val json = Json { ignoreUnknownKeys = true }

        /**
         * Parse and validate a manifest, or null if it is malformed or fails validation.
         * sha256 is normalized to lowercase hex without colons. A manifest is accepted only
         * when its required fields are valid and the APK URL is HTTPS.
         */
        fun parse(text: String): UpdateManifest? {
            val manifest = try {
                json.decodeFromString<UpdateManifest>(text)
            } catch (e: IllegalArgumentException) {
                // SerializationException extends IllegalArgumentException, so malformed JSON,
                // wrong types and missing required fields all return null here.
                return null
            }
            // versionCode must be positive, versionName non-blank, size (if given) positive, sha256 a digest.
            val sha256 = normalizeSha256(manifest.sha256) ?: return null
            if (manifest.versionCode <= 0) return null
            if (manifest.versionName.isBlank()) return null
            if (manifest.size != null && manifest.size <= 0) return null
            if (!isHttpsUrl(manifest.apkUrl)) return null
            return manifest.copy(sha256 = sha256)
        }

        fun isHttpsUrl(url: String): Boolean =
            try {
                val uri = URI(url)
                // A URI without a scheme or host, such as a relative path, yields null here and is
                // rejected.
                uri.scheme.equals("https", ignoreCase = true) && !uri.host.isNullOrEmpty()
            } catch (e: Exception) {
                false
            }
    }
}

private val SHA256_HEX = Regex("^[0-9a-f]{64}$")

/** Normalize a SHA-256 digest to lowercase hex without colons, or null if it is not a SHA-256. */
internal fun normalizeSha256(value: String): String? {
    // Colons are stripped before matching, so "AB:CD:…" with 32 pairs becomes 64 lowercase hex
    // characters; surrounding whitespace is trimmed.
    val normalized = value.trim().replace(":", "").lowercase()
    return if (SHA256_HEX.matches(normalized)) normalized else null
}
