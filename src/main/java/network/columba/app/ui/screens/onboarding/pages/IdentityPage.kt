/*
 * Lets the user type a display name inside the shared page frame, between an explanation and a
 * note that the name can be changed later.
 */
package network.columba.app.ui.screens.onboarding.pages

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import network.columba.app.R

/** The name others see when this identity announces; blank means the default name. */
@Composable
fun IdentityPage(
    displayName: String,
    onDisplayNameChange: (String) -> Unit,
    onBack: () -> Unit,
    onContinue: () -> Unit,
) {
    OnboardingPageFrame(
        title = stringResource(R.string.welcome_choose_name),
        onBack = onBack,
        onContinue = onContinue,
        backLabel = ComposableSingletonsIdentityPage.backLabel,
        continueLabel = ComposableSingletonsIdentityPage.continueLabel,
    ) {
        Text(stringResource(R.string.welcome_name_desc), style = MaterialTheme.typography.bodyMedium)
        // The field is controlled: each edit goes to onDisplayNameChange and shows only when the
        // caller passes the new displayName back. The placeholder shows while the value is empty,
        // and singleLine keeps the name on one line.
        OutlinedTextField(
            value = displayName,
            onValueChange = onDisplayNameChange,
            label = ComposableSingletonsIdentityPage.identityLabel,
            placeholder = ComposableSingletonsIdentityPage.anonymousPeerPlaceholder,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Text(stringResource(R.string.welcome_change_later), style = MaterialTheme.typography.bodySmall)
    }
}
