package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import network.columba.app.R
import network.columba.app.ui.components.CollapsibleSettingsCard

/** Privacy card: messages and calls from contacts only, threads in chats, and the blocked users list. */
@Composable
fun PrivacyCard(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    blockUnknownSenders: Boolean,
    onBlockUnknownSendersChange: (Boolean) -> Unit,
    allowCallsFromContactsOnly: Boolean,
    onAllowCallsFromContactsOnlyChange: (Boolean) -> Unit,
    threadsEnabled: Boolean,
    onThreadsEnabledChange: (Boolean) -> Unit,
    onNavigateToBlockedUsers: () -> Unit,
) {
    CollapsibleSettingsCard(
        title = stringResource(R.string.settings_privacy_title),
        icon = Icons.Default.Lock,
        isExpanded = isExpanded,
        onExpandedChange = onExpandedChange,
        iconTint = MaterialTheme.colorScheme.onSurface,
    ) {
        SettingsSwitchRow(
            label = stringResource(R.string.settings_privacy_messages_contacts_only),
            checked = blockUnknownSenders,
            onCheckedChange = onBlockUnknownSendersChange,
            hint =
                stringResource(
                    if (blockUnknownSenders) R.string.settings_privacy_messages_blocked_hint else R.string.settings_privacy_messages_open_hint,
                ),
        )
        SettingsSwitchRow(
            label = stringResource(R.string.settings_privacy_calls_contacts_only),
            checked = allowCallsFromContactsOnly,
            onCheckedChange = onAllowCallsFromContactsOnlyChange,
            hint =
                stringResource(
                    if (allowCallsFromContactsOnly) R.string.settings_privacy_calls_blocked_hint else R.string.settings_privacy_calls_open_hint,
                ),
        )
        SettingsSwitchRow(
            label = stringResource(R.string.settings_threads_title),
            checked = threadsEnabled,
            onCheckedChange = onThreadsEnabledChange,
            hint = stringResource(R.string.settings_threads_description),
        )
        OutlinedButton(onClick = onNavigateToBlockedUsers, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.settings_privacy_blocked_users))
        }
    }
}
