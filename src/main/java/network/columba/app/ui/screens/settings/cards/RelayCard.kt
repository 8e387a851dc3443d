package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Hub
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import network.columba.app.R
import network.columba.app.ui.components.CollapsibleSettingsCard

/**
 * Relay card: the propagation node in use, whether it is chosen automatically, whether messages
 * are retrieved from it, and the list of relays.
 */
@Composable
fun RelayCard(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    currentRelayName: String?,
    autoSelectPropagationNode: Boolean,
    onAutoSelectChange: (Boolean) -> Unit,
    autoRetrieveEnabled: Boolean,
    onAutoRetrieveChange: (Boolean) -> Unit,
    onNavigateToPropagationNodes: () -> Unit,
) {
    CollapsibleSettingsCard(
        title = stringResource(R.string.settings_relay_title),
        icon = Icons.Default.Hub,
        isExpanded = isExpanded,
        onExpandedChange = onExpandedChange,
        iconTint = MaterialTheme.colorScheme.onSurface,
    ) {
        Text(
            currentRelayName?.let { "${stringResource(R.string.announce_current_relay)}: $it" }
                ?: stringResource(R.string.propagation_none_auto_selecting),
            style = MaterialTheme.typography.bodyMedium,
        )
        SettingsSwitchRow(stringResource(R.string.settings_relay_auto_select), autoSelectPropagationNode, onAutoSelectChange)
        SettingsSwitchRow(stringResource(R.string.settings_relay_auto_retrieve), autoRetrieveEnabled, onAutoRetrieveChange)
        OutlinedButton(onClick = onNavigateToPropagationNodes, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.settings_relay_manage))
        }
    }
}
