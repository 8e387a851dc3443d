package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import network.columba.app.R
import network.columba.app.ui.components.CollapsibleSettingsCard
import network.columba.app.viewmodel.SettingsState

/**
 * Shared instance card: whether this app runs its own Reticulum instance, uses another app's
 * shared one, or hosts one for other apps, with the RPC key a client needs and the host's access
 * configuration to copy.
 */
@Composable
fun SharedInstanceCard(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    state: SettingsState,
    onHostingChange: (Boolean) -> Unit,
    onPreferOwnInstanceChange: (Boolean) -> Unit,
    onSaveRpcKey: (String?) -> Unit,
    onCopyAccessConfig: () -> Unit,
) {
    val (header, body) =
        when {
            state.isHostingShareInstanceConflict -> R.string.settings_shared_header_conflict to R.string.settings_shared_conflict_body
            state.isHostingSharedInstance -> R.string.settings_shared_header_hosting to R.string.settings_shared_hosting_body
            state.isSharedInstance && state.sharedInstanceOnline -> R.string.settings_shared_header_connected to R.string.settings_shared_client_body
            state.wasUsingSharedInstance -> R.string.settings_shared_header_gone to R.string.settings_shared_gone_body
            else -> R.string.settings_shared_header_own to R.string.settings_shared_own_body
        }
    CollapsibleSettingsCard(
        title = stringResource(header),
        icon = Icons.Default.Share,
        isExpanded = isExpanded,
        onExpandedChange = onExpandedChange,
        iconTint = MaterialTheme.colorScheme.onSurface,
    ) {
        Text(stringResource(body), style = MaterialTheme.typography.bodyMedium)
        if (state.sharedInstanceAvailable) {
            Text(stringResource(R.string.settings_shared_instance_available), color = MaterialTheme.colorScheme.primary)
            SettingsSwitchRow(stringResource(R.string.settings_shared_use_own), state.preferOwnInstance, onPreferOwnInstanceChange)
        }
        if (!state.isSharedInstance) {
            SettingsSwitchRow(stringResource(R.string.settings_shared_header_hosting), state.shareInstanceHostingEnabled, onHostingChange)
        }
        // Hosting starts or stops only when the service restarts.
        if (state.shareInstanceHostingEnabled != state.appliedShareInstanceHosting) {
            Text(stringResource(R.string.settings_shared_hint_restart), style = MaterialTheme.typography.bodySmall)
        }
        if (state.isHostingSharedInstance) {
            OutlinedButton(onClick = onCopyAccessConfig, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.settings_shared_copy_config))
            }
        }
        if (state.isSharedInstance) {
            var rpcKey by remember(state.rpcKey) { mutableStateOf(state.rpcKey.orEmpty()) }
            OutlinedTextField(
                value = rpcKey,
                onValueChange = { rpcKey = it.trim() },
                label = { Text(stringResource(R.string.settings_shared_rpc_key_label)) },
                placeholder = { Text(stringResource(R.string.settings_shared_rpc_key_placeholder)) },
                supportingText = { Text(stringResource(R.string.settings_shared_rpc_key_hint)) },
                modifier = Modifier.fillMaxWidth(),
            )
            TextButton(onClick = { onSaveRpcKey(rpcKey.ifEmpty { null }) }) { Text(stringResource(R.string.settings_shared_save)) }
        }
    }
}
