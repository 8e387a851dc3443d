/*
 * Draws the auto-announce card from state the caller holds. The header switch turns periodic
 * announces on or off, the chips pick one of the fixed hour intervals, and a full-width button
 * triggers one announce. The manual announce's progress, success and error come back as
 * parameters, and the card only displays them. Success and error are independent flags, so both
 * can show at once.
 */
package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import network.columba.app.R
import network.columba.app.ui.components.CollapsibleSettingsCard
import network.columba.app.viewmodel.AnnounceError

/** The announce intervals offered, in hours. */
private val ANNOUNCE_INTERVAL_HOURS = listOf(1, 3, 6, 12)

/** Auto-announce card: periodic announces of this identity, their interval, and an announce now. */
@Composable
fun AutoAnnounceCard(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    autoAnnounceEnabled: Boolean,
    onAutoAnnounceEnabledChange: (Boolean) -> Unit,
    intervalHours: Int,
    onIntervalHoursChange: (Int) -> Unit,
    isManualAnnouncing: Boolean,
    showManualAnnounceSuccess: Boolean,
    manualAnnounceError: AnnounceError?,
    onAnnounceNow: () -> Unit,
) {
    CollapsibleSettingsCard(
        title = stringResource(R.string.settings_auto_announce_title),
        icon = Icons.Default.Campaign,
        isExpanded = isExpanded,
        onExpandedChange = onExpandedChange,
        iconTint = MaterialTheme.colorScheme.onSurface,
        headerAction = { Switch(checked = autoAnnounceEnabled, onCheckedChange = onAutoAnnounceEnabledChange) },
    ) {
        // intervalHours is both the plural quantity and the format argument, so 1 picks the
        // singular form and 6 the plural.
        Text(pluralStringResource(R.plurals.settings_announce_interval, intervalHours, intervalHours))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A chip is marked only when its hours equal intervalHours. A stored interval outside
            // the list, say 2, marks no chip, but the text above still shows it. All chips are
            // disabled while auto-announce is off.
            ANNOUNCE_INTERVAL_HOURS.forEach { hours ->
                FilterChip(
                    selected = hours == intervalHours,
                    onClick = { onIntervalHoursChange(hours) },
                    enabled = autoAnnounceEnabled,
                    label = { Text("${hours}h") },
                )
            }
        }
        // Disabled while a manual announce runs, so repeated taps cannot start a second one.
        Button(onClick = onAnnounceNow, enabled = !isManualAnnouncing, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.announce_now))
        }
        if (showManualAnnounceSuccess) Text(stringResource(R.string.announce_sent_toast), color = MaterialTheme.colorScheme.primary)
        // A detail, when present, is appended after a colon. Without one, only the generic failure
        // text shows.
        manualAnnounceError?.let {
            Text(
                stringResource(R.string.announce_error_trigger_failed) + (it.detail?.let { detail -> ": $detail" } ?: ""),
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}
