package network.columba.app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import network.columba.app.R
import network.columba.app.util.CrashReportManager
import network.columba.app.util.SystemInfo
import network.columba.app.util.safeOpenUrl

/**
 * Generates a bug report, copies it to the clipboard, and attempts to open the new issue
 * page. Shows a snackbar indicating whether the browser was opened or the user needs to paste
 * manually.
 *
 * Clipboard + browser + snackbar orchestration (the report text never appears in UI strings).
 */
internal suspend fun copyBugReport(
    crashReportManager: CrashReportManager,
    systemInfo: SystemInfo,
    context: Context,
    snackbarHostState: SnackbarHostState,
) {
    // This report carries system information only, with no crash details.
    val bugReportText = crashReportManager.generateBugReport(systemInfo)
    val clipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip =
        ClipData.newPlainText(
            context.getString(R.string.settings_bug_report_clip_label),
            bugReportText,
        )
    // The clipboard is written before the page opens, so the report is ready to paste there.
    clipboardManager.setPrimaryClip(clip)
    // The result only picks the snackbar text; the report stays on the clipboard whether or not a
    // page opened.
    val browserOpened =
        context.safeOpenUrl("https://git.example/example-org/example-app/issues/new")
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
