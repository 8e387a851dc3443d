/*
 * Offers the notification permission request and a radio choice of NotificationPrivacyLevel inside
 * the shared page frame. The choice is handed out at once through onPrivacyLevelChange.
 */
package network.columba.app.ui.screens.onboarding.pages

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import network.columba.app.R
import network.columba.app.data.model.NotificationPrivacyLevel

/** Notification permission and how much a notification reveals. */
@Composable
fun PermissionsPage(
    notificationsGranted: Boolean,
    onEnablePermissions: () -> Unit,
    privacyLevel: NotificationPrivacyLevel,
    onPrivacyLevelChange: (NotificationPrivacyLevel) -> Unit,
    onBack: () -> Unit,
    onContinue: () -> Unit,
) {
    OnboardingPageFrame(
        title = stringResource(R.string.onboarding_perms_title),
        onBack = onBack,
        onContinue = onContinue,
        backLabel = ComposableSingletonsPermissionsPage.backLabel,
        continueLabel = ComposableSingletonsPermissionsPage.continueLabel,
    ) {
        // Once notificationsGranted turns true, the button disappears; the privacy choice is shown
        // either way.
        if (!notificationsGranted) Button(onClick = onEnablePermissions, content = ComposableSingletonsPermissionsPage.enablePermissionsLabel)
        // One row per enum entry, in declaration order. Exactly the entry equal to privacyLevel is
        // selected.
        NotificationPrivacyLevel.entries.forEach { level ->
            Row(
                modifier = Modifier.fillMaxWidth().selectable(selected = level == privacyLevel, onClick = { onPrivacyLevelChange(level) }),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onClick is null, so the radio takes no clicks of its own; the selectable row
                // handles the tap for the whole line.
                RadioButton(selected = level == privacyLevel, onClick = null)
                // Each level supplies its own label resource.
                Text(stringResource(level.displayNameRes), style = MaterialTheme.typography.bodyLarge)
            }
        }
    }
}
