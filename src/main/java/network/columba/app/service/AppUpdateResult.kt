package network.columba.app.service

import androidx.annotation.StringRes

/** The state of the settings screen's release check. */
sealed interface AppUpdateResult {
    /** No check has run. */
    data object Idle : AppUpdateResult

    /** No release source is set for this build. */
    data object NotConfigured : AppUpdateResult

    /** The newest release is the running version or older. */
    data class UpToDate(val currentVersion: String) : AppUpdateResult

    /** [version] is newer than the running version; [releaseUrl] is its page, when the source names one. */
    data class UpdateAvailable(
        val version: String,
        val releaseUrl: String?,
    ) : AppUpdateResult

    /** The check failed for the reason [messageRes] names. */
    data class Error(@StringRes val messageRes: Int) : AppUpdateResult
}
