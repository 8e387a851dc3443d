package network.columba.app.update

import java.io.File

/**
 * Where updates come from and what a genuine one must look like: the manifest URL, the pinned
 * release-key certificate fingerprints, the installed version and package, and the staging
 * directory.
 */
class UpdateConfig(
    updateUrl: String,
    currentFingerprints: Set<String>,
    val currentVersionCode: Long,
    currentApplicationId: String,
    cacheApkDir: File,
) {
    val manifestUrl: String = updateUrl
    val pinnedCertSha256: Set<String> = currentFingerprints
    val expectedPackageName: String = currentApplicationId
    val updateDir: File = cacheApkDir

    /** A build sideloads updates only with both a manifest URL and a release key to check against. */
    val isEnabled: Boolean
        get() = manifestUrl.isNotBlank() && pinnedCertSha256.isNotEmpty()

    companion object {
        /** Comma- or whitespace-separated SHA-256 fingerprints; malformed entries are dropped. */
        fun parseFingerprints(value: String): Set<String> =
            value.split(',', ' ', '\n', '\t').mapNotNull { normalizeSha256(it) }.toSet()
    }
}
