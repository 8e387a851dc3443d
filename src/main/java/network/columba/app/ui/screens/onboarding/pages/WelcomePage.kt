/*
 * Shows the app's welcome text centred on the screen, with two actions that are both passed
 * straight to the caller.
 */
package network.columba.app.ui.screens.onboarding.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import network.columba.app.R

/** First page: what the app is, with "get started" and "restore" (an existing identity). */
@Composable
fun WelcomePage(
    onGetStarted: () -> Unit,
    onRestore: () -> Unit,
) {
    // Like the completion page, this page does not use the shared frame, so it has no Back and
    // Continue row.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.welcome_title), style = MaterialTheme.typography.displaySmall)
        Text(stringResource(R.string.welcome_subtitle), style = MaterialTheme.typography.bodyLarge)
        // Get started fills the width as the main action; restore is a lighter text button below
        // it.
        Button(onClick = onGetStarted, modifier = Modifier.fillMaxWidth(), content = ComposableSingletonsWelcomePage.getStartedLabel)
        // Its content, like get started's, is a shared lambda built once.
        TextButton(onClick = onRestore, content = ComposableSingletonsWelcomePage.restoreLabel)
    }
}
