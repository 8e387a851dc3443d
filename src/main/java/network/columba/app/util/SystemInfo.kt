package network.columba.app.util

import android.os.Build
import network.columba.app.BuildConfig

/** The build and device facts that go at the top of a bug report. */
data class SystemInfo(
    val appVersion: String = BuildConfig.VERSION_NAME,
    val appBuild: String = "${BuildConfig.VERSION_CODE} (${BuildConfig.GIT_COMMIT_HASH})",
    val androidVersion: String = "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
    val device: String = "${Build.MANUFACTURER} ${Build.MODEL}",
    val reticulumVersion: String? = null,
    val lxmfVersion: String? = null,
)
