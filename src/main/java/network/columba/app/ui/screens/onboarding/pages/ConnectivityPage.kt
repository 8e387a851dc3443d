/*
 * Lists the configured interfaces, read-only, inside the shared page frame; Back and Continue pass
 * straight through.
 */
package network.columba.app.ui.screens.onboarding.pages

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R
import network.columba.app.rns.api.model.InterfaceConfig

/** The interfaces the network stack will use; they are changed later under Settings. */
@Composable
fun ConnectivityPage(
    interfaces: List<InterfaceConfig>,
    onBack: () -> Unit,
    onContinue: () -> Unit,
) {
    // Nothing here can change an interface; the list is shown as given.
    OnboardingPageFrame(
        title = stringResource(R.string.onboarding_connectivity_title),
        onBack = onBack,
        onContinue = onContinue,
        backLabel = ComposableSingletonsConnectivityPage.backLabel,
        continueLabel = ComposableSingletonsConnectivityPage.continueLabel,
    ) {
        // With no interfaces, the message is the only body content, since the loop below then
        // draws nothing.
        if (interfaces.isEmpty()) Text(stringResource(R.string.identity_no_interfaces_configured))
        interfaces.forEach {
            // Disabled interfaces stay listed but in the muted onSurfaceVariant colour.
            Text(
                text = it.name,
                style = MaterialTheme.typography.bodyLarge,
                color = if (it.enabled) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
