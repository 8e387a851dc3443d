package network.columba.app.update

import java.io.File

/** A downloaded update file together with its version details and SHA-256 digest. */
data class VerifiedUpdate(
    val versionCode: Long,
    val versionName: String,
    val notes: String?,
    val sha256: String,
    val file: File,
)
