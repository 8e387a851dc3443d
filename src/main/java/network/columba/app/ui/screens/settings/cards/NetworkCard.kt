package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import network.columba.app.R
import network.columba.app.ui.components.CollapsibleSettingsCard
import network.columba.app.ui.components.ColumbaIcons

/**
 * Network settings card with external state management.
 *
 * @param isExpanded Whether the card is expanded
 * @param onExpandedChange Callback when expand/collapse is toggled
 * @param onViewStatus Callback when View Status button is clicked
 * @param onBleConnections Callback when BLE Connections button is clicked
 * @param isSharedInstance Whether connected to a shared Reticulum instance
 * @param sharedInstanceOnline Whether the shared instance is online
 * @param interfaceList Composable content for the interface list
 */
@Composable
fun NetworkCard(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onViewStatus: () -> Unit,
    onBleConnections: () -> Unit = {},
    isSharedInstance: Boolean = false,
    sharedInstanceOnline: Boolean = true,
    interfaceList: @Composable () -> Unit = {},
) {
    // Both flags must hold. sharedInstanceOnline defaults to true, so a shared instance counts as
    // online unless the caller says otherwise. A shared but offline instance gets the standalone
    // text and the interface list.
    val isSharedAndOnline = isSharedInstance && sharedInstanceOnline

    CollapsibleSettingsCard(
        title = stringResource(id = R.string.settings_network_title),
        icon = ColumbaIcons.radio,
        isExpanded = isExpanded,
        onExpandedChange = onExpandedChange,
        iconTint = MaterialTheme.colorScheme.onSurface,
    ) {
        Text(
            text = stringResource(id = R.string.settings_network_status_description),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text =
                if (isSharedAndOnline) {
                    stringResource(id = R.string.settings_network_interfaces_shared_hint)
                } else {
                    stringResource(id = R.string.settings_network_interfaces_description)
                },
            style = MaterialTheme.typography.bodyMedium,
            color =
                if (isSharedAndOnline) {
                    // At 0.7 alpha the shared-instance hint is dimmed relative to the status
                    // description above it.
                    MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
        )
        Button(
            onClick = onViewStatus,
            modifier = Modifier.fillMaxWidth(),
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                ),
        ) {
            Text(stringResource(id = R.string.settings_network_view_hub_status))
        }
        // BLE Connections button
        OutlinedButton(
            onClick = onBleConnections,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(stringResource(id = R.string.settings_network_ble_connections))
        }
        // Hide interface list when connected to an online shared instance
        if (!isSharedAndOnline) {
            // interfaceList defaults to empty content, so callers that omit it show no list in
            // either state.
            interfaceList()
        }
    }
}
