/*
 * Shows the Advanced settings section as a collapsible card. Its body holds an optional notice and
 * one button that leaves navigation to the caller through onNavigateToAnnounceFilter.
 */
package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import network.columba.app.R
import network.columba.app.ui.components.CollapsibleSettingsCard

/** Advanced card: leads to the announce filter options. */
@Composable
fun AdvancedCard(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    announceFilterEnabled: Boolean,
    onNavigateToAnnounceFilter: () -> Unit,
) {
    CollapsibleSettingsCard(
        title = stringResource(R.string.settings_advanced_title),
        icon = Icons.Default.Tune,
        isExpanded = isExpanded,
        onExpandedChange = onExpandedChange,
        iconTint = MaterialTheme.colorScheme.onSurface,
    ) {
        // The notice appears only while the announce filter is on. The button below is shown in
        // both states, so the options stay reachable either way.
        if (announceFilterEnabled) {
            Text(
                stringResource(R.string.announce_filter_active_desc),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Taking the button content from AdvancedCardSingletons keeps the label fixed and
        // independent of any parameter.
        OutlinedButton(
            onClick = onNavigateToAnnounceFilter,
            modifier = Modifier.fillMaxWidth(),
            content = AdvancedCardSingletons.filterOptionsButtonContent,
        )
    }
}
