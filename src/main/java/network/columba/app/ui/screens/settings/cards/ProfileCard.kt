package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import network.columba.app.R
import network.columba.app.ui.components.CollapsibleSettingsCard

/**
 * Profile card: the name and hashes others see; the identity screen renames and shows the QR code,
 * the identity manager creates, switches, exports and imports identities.
 */
@Composable
fun ProfileCard(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    displayName: String,
    identityHash: String?,
    destinationHash: String?,
    onOpenIdentity: () -> Unit,
    onOpenIdentityManager: () -> Unit,
) {
    CollapsibleSettingsCard(
        title = stringResource(R.string.about_identity),
        icon = Icons.Default.Person,
        isExpanded = isExpanded,
        onExpandedChange = onExpandedChange,
        iconTint = MaterialTheme.colorScheme.onSurface,
    ) {
        Text("${stringResource(R.string.identity_display_name)}: $displayName", style = MaterialTheme.typography.bodyLarge)
        identityHash?.let { Text("${stringResource(R.string.about_identity_hash)}: $it", style = MaterialTheme.typography.bodySmall) }
        destinationHash?.let { Text("${stringResource(R.string.identity_destination)}: $it", style = MaterialTheme.typography.bodySmall) }
        OutlinedButton(onClick = onOpenIdentity, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.qr_sheet_title))
        }
        OutlinedButton(onClick = onOpenIdentityManager, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.identity_manager_title))
        }
    }
}
