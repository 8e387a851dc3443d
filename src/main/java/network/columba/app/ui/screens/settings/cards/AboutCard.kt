/*
 * Builds the About settings section inside a CollapsibleSettingsCard and holds no state of its
 * own. Every value arrives as a parameter and every control only calls back, so the caller owns
 * the expanded flag, the prerelease and crash-reporting settings, and the update check result. The
 * body runs top to bottom through versions, link buttons, the update block, and the support
 * actions. The fixed button contents come from AboutCardSingletons.
 */
package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import network.columba.app.BuildConfig
import network.columba.app.R
import network.columba.app.service.AppUpdateResult
import network.columba.app.ui.components.CollapsibleSettingsCard

/**
 * About card: the app and stack versions, the license and release links, the update check (with
 * or without pre-releases), and the system information / bug report copy actions, and the
 * crash-reporting consent.
 */
@Composable
fun AboutCard(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    reticulumVersion: String?,
    lxmfVersion: String?,
    onViewLicense: () -> Unit,
    onViewRelease: () -> Unit,
    includePrereleaseUpdates: Boolean,
    onIncludePrereleaseUpdatesChange: (Boolean) -> Unit,
    updateCheckResult: AppUpdateResult,
    onCheckForUpdates: () -> Unit,
    onOpenUpdateRelease: (String) -> Unit,
    onCopySystemInfo: () -> Unit,
    onReportBug: () -> Unit,
    crashReportingEnabled: Boolean,
    onCrashReportingChange: (Boolean) -> Unit,
) {
    CollapsibleSettingsCard(
        title = stringResource(R.string.about_title),
        icon = Icons.Default.Info,
        isExpanded = isExpanded,
        onExpandedChange = onExpandedChange,
        iconTint = MaterialTheme.colorScheme.onSurface,
    ) {
        // The app version is read from BuildConfig, not passed in, so it always reflects the build
        // that is running.
        Text("${stringResource(R.string.about_version)} ${BuildConfig.VERSION_NAME}", style = MaterialTheme.typography.bodyMedium)
        // A null stack version drops its line entirely rather than showing a bare label.
        reticulumVersion?.let { Text("${stringResource(R.string.about_reticulum)} $it", style = MaterialTheme.typography.bodySmall) }
        lxmfVersion?.let { Text("${stringResource(R.string.about_lxmf)} $it", style = MaterialTheme.typography.bodySmall) }
        Row {
            TextButton(onClick = onViewLicense, content = AboutCardSingletons.viewLicenseLabel)
            TextButton(onClick = onViewRelease, content = AboutCardSingletons.viewReleaseLabel)
        }
        Text(stringResource(R.string.about_updates), style = MaterialTheme.typography.titleSmall)
        SettingsSwitchRow(stringResource(R.string.about_include_prereleases), includePrereleaseUpdates, onIncludePrereleaseUpdatesChange)
        OutlinedButton(
            onClick = onCheckForUpdates,
            modifier = Modifier.fillMaxWidth(),
            content = AboutCardSingletons.checkForUpdatesLabel,
        )
        // The result picks what appears under the check button. Idle shows nothing. NotConfigured
        // and UpToDate show a fixed message. UpdateAvailable shows the version plus a link when a
        // release URL exists. Error shows its own message resource in the error color.
        when (updateCheckResult) {
            AppUpdateResult.Idle -> Unit
            AppUpdateResult.NotConfigured -> Text(stringResource(R.string.apk_update_not_configured), style = MaterialTheme.typography.bodyMedium)
            is AppUpdateResult.UpToDate -> Text(stringResource(R.string.about_up_to_date), style = MaterialTheme.typography.bodyMedium)
            is AppUpdateResult.UpdateAvailable -> {
                Text("${stringResource(R.string.about_update_available)}: ${updateCheckResult.version}", style = MaterialTheme.typography.bodyMedium)
                // Without a release URL, only the version text appears. With one, the button
                // passes the URL to onOpenUpdateRelease, and the caller decides how to open it.
                updateCheckResult.releaseUrl?.let { url -> TextButton(onClick = { onOpenUpdateRelease(url) }) { Text(url) } }
            }
            is AppUpdateResult.Error ->
                Text(stringResource(updateCheckResult.messageRes), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.error)
        }
        OutlinedButton(
            onClick = onCopySystemInfo,
            modifier = Modifier.fillMaxWidth(),
            content = AboutCardSingletons.copySystemInfoButtonContent,
        )
        // This switch reuses the onboarding crash title string, so editing that text changes both
        // places.
        SettingsSwitchRow(stringResource(R.string.onboarding_crash_title), crashReportingEnabled, onCrashReportingChange)
        OutlinedButton(
            onClick = onReportBug,
            modifier = Modifier.fillMaxWidth(),
            content = AboutCardSingletons.reportBugButtonContent,
        )
    }
}
