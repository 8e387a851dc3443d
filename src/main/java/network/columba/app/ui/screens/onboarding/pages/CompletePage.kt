/*
 * Shows a centred summary of the finished setup: a title, the chosen name and two ways out, both
 * handed to the caller unchanged.
 */
package network.columba.app.ui.screens.onboarding.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import network.columba.app.R

/** Last page: the chosen name, finishing, or finishing straight to the identity's QR code. */
@Composable
fun CompletePage(
    displayName: String,
    onShowQrCode: () -> Unit,
    onFinish: () -> Unit,
) {
    // Items are grouped in the middle of the screen with 16 dp between them.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.onboarding_complete_title), style = MaterialTheme.typography.headlineMedium)
        // A blank name, such as "" or "   ", shows the anonymous-peer string instead.
        Text(displayName.ifBlank { stringResource(R.string.onboarding_anonymous_peer) }, style = MaterialTheme.typography.titleLarge)
        // The QR button's content is a shared lambda built once, not rebuilt on each composition.
        OutlinedButton(onClick = onShowQrCode, content = ComposableSingletonsCompletePage.showQrButtonContent)
        Button(onClick = onFinish, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.onboarding_continue)) }
    }
}
