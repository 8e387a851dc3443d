package network.columba.app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import network.columba.app.R
import network.columba.app.util.CrashReport
import network.columba.app.util.CrashReportManager
import network.columba.app.util.SystemInfo
import network.columba.app.util.safeOpenUrl

/**
 * Generates a bug report including the crash info, copies it to the clipboard, opens the new
 * issue page, and clears the pending crash. Shows a snackbar indicating whether the browser was
 * opened or the user needs to paste manually.
 *
 * Clipboard + browser + crash-report-manager orchestration (the report text never appears in UI
 * strings).
 */
@Suppress("LongParameterList")
internal suspend fun copyCrashReport(
    crashReportManager: CrashReportManager,
    systemInfo: SystemInfo,
    context: Context,
    snackbarHostState: SnackbarHostState,
    pendingCrashReport: MutableState<CrashReport?>,
    showCrashDialog: MutableState<Boolean>,
) {
    // Reads the pending crash before it is set to null below; built later, the report would get
    // null.
    val bugReportText =
        crashReportManager.generateBugReport(
            systemInfo,
            pendingCrashReport.value,
        )
    val clipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip =
        ClipData.newPlainText(
            context.getString(R.string.settings_bug_report_clip_label),
            bugReportText,
        )
    clipboardManager.setPrimaryClip(clip)
    // Open the new issue page
    val browserOpened =
        context.safeOpenUrl("https://git.example/example-org/example-app/issues/new")
    // Clear crash state
    crashReportManager.clearPendingCrashReport()
    // Crash state is cleared whether or not a browser opened, since the report is already on the
    // clipboard.
    showCrashDialog.value = false
    pendingCrashReport.value = null
    // This comes last because it suspends until dismissed; the dialog is already hidden while it
    // shows.
    snackbarHostState.showSnackbar(
        message =
            if (browserOpened) {
                context.getString(R.string.settings_bug_report_copied_browser)
            } else {
                context.getString(R.string.settings_bug_report_copied_no_browser)
            },
        duration = SnackbarDuration.Short,
    )
}
