/*
 * Renders a collapsible notification settings card. It holds no state of its own: the expanded
 * state and the enabled flag both come from the caller and go back out through callbacks. The
 * header holds a switch bound to notificationsEnabled. The body shows a hint picked by that same
 * flag and a full-width button that passes clicks to onManageClick. A toggle shows on screen only
 * after the caller feeds the new value back in.
 */
package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import network.columba.app.R
import network.columba.app.ui.components.CollapsibleSettingsCard
import network.columba.app.ui.components.ColumbaIcons

/**
 * Notification settings card with external state management.
 *
 * @param isExpanded Whether the card is expanded
 * @param onExpandedChange Callback when expand/collapse is toggled
 * @param notificationsEnabled Current notifications enabled state
 * @param onNotificationsEnabledChange Callback when notifications enabled changes
 * @param onManageClick Callback when Manage Notifications button is clicked
 */
@Composable
fun NotificationSettingsCard(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    notificationsEnabled: Boolean,
    onNotificationsEnabledChange: (Boolean) -> Unit,
    onManageClick: () -> Unit,
) {
    // The switch goes into the card's header action slot, not the body. It reports the requested
    // value through onNotificationsEnabledChange without changing anything locally.
    CollapsibleSettingsCard(
        title = stringResource(id = R.string.settings_notif_card_title),
        icon = ColumbaIcons.bell,
        isExpanded = isExpanded,
        onExpandedChange = onExpandedChange,
        iconTint = MaterialTheme.colorScheme.onSurface,
        headerAction = {
            Switch(
                checked = notificationsEnabled,
                onCheckedChange = onNotificationsEnabledChange,
            )
        },
    ) {
        // The hint text follows notificationsEnabled, so it switches on the recomposition after
        // the caller updates the flag.
        Text(
            text =
                if (notificationsEnabled) {
                    stringResource(id = R.string.settings_notif_card_enabled_hint)
                } else {
                    stringResource(id = R.string.settings_notif_card_disabled_hint)
                },
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The manage button is shown whatever the enabled flag is, and it only forwards the click.
        Button(
            onClick = onManageClick,
            modifier = Modifier.fillMaxWidth(),
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                ),
        ) {
            Text(stringResource(id = R.string.settings_manage_conversation_notifications))
        }
    }
}
