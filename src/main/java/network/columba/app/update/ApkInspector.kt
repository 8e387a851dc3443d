package network.columba.app.update

import java.io.File

/** Reads the identity of an APK file: its package, version code and signing certificates. */
interface ApkInspector {
    /** @return null when [apk] can't be parsed as an APK. */
    fun inspect(apk: File): InspectedApk?
}

/** What [ApkInspector] found in an APK; [signerSha256] are the certificates' SHA-256 in hex. */
data class InspectedApk(
    val packageName: String,
    val versionCode: Long,
    val signerSha256: List<String>,
)
