/*
 * Renders the battery section: one radio row per battery profile, the boot auto-start switch, and
 * buttons into the system's battery-optimization screens. The exemption status is queried from
 * PowerManager on each composition rather than held in state. So after the user returns from the
 * system dialog, the request button goes away only once something recomposes the card. Both system
 * screens open through startActivitySafely.
 */
package network.columba.app.ui.screens.settings.cards

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryFull
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import network.columba.app.R
import network.columba.app.rns.api.model.BatteryProfile
import network.columba.app.ui.components.CollapsibleSettingsCard
import network.columba.app.util.safeOpenUrl

/**
 * Battery card: the battery profile of the stack, the start on boot, and the system's battery
 * optimization exemption that keeps the service running in the background.
 */
@Composable
fun BatteryOptimizationCard(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    batteryProfile: BatteryProfile,
    onBatteryProfileChange: (BatteryProfile) -> Unit,
    autoStartOnBoot: Boolean,
    onAutoStartOnBootChange: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    // A missing PowerManager yields null, and "== true" turns that into false. The card then
    // treats the app as not exempt and offers the request.
    val exempt = context.getSystemService(PowerManager::class.java)?.isIgnoringBatteryOptimizations(context.packageName) == true
    CollapsibleSettingsCard(
        title = stringResource(R.string.settings_battery_title),
        icon = Icons.Default.BatteryFull,
        isExpanded = isExpanded,
        onExpandedChange = onExpandedChange,
        iconTint = MaterialTheme.colorScheme.onSurface,
    ) {
        // Profiles are listed in enum order, and the one equal to batteryProfile is marked.
        BatteryProfile.entries.forEach { profile ->
            SettingsRadioRow(
                label = stringResource(profile.displayName),
                selected = profile == batteryProfile,
                onClick = { onBatteryProfileChange(profile) },
                description = stringResource(profile.description),
            )
        }
        SettingsSwitchRow(stringResource(R.string.settings_autostart_on_boot), autoStartOnBoot, onAutoStartOnBootChange)
        // The direct request is offered only while the app is not yet exempt.
        if (!exempt) {
            Button(
                onClick = { context.requestBatteryExemption() },
                modifier = Modifier.fillMaxWidth(),
                content = BatteryOptimizationCardSingletons.requestExemptionButtonLabel,
            )
        }
        // The general optimization list stays available whether or not the app is exempt.
        OutlinedButton(
            onClick = { context.startActivitySafely(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)) },
            modifier = Modifier.fillMaxWidth(),
            content = BatteryOptimizationCardSingletons.viewSettingsButtonContent,
        )
        // Opens the manufacturer guide page through safeOpenUrl rather than startActivitySafely.
        TextButton(
            onClick = { context.safeOpenUrl(MANUFACTURER_GUIDE_URL) },
            content = BatteryOptimizationCardSingletons.openManualButtonLabel,
        )
    }
}

/** Vendor-specific guides to keeping background apps alive. */
private const val MANUFACTURER_GUIDE_URL = "https://dontkillmyapp.com"

@SuppressLint("BatteryLife")
private fun Context.requestBatteryExemption() {
    // The package URI names this app, so the system dialog asks about this package only.
    startActivitySafely(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName")))
}

private fun Context.startActivitySafely(intent: Intent) {
    // NEW_TASK lets the activity start from a plain Context. runCatching drops any failure, such
    // as ActivityNotFoundException, so a tap does nothing rather than crash.
    runCatching { startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}
