/*
 * Gives every onboarding step that uses it the same layout: a headline, a body slot and a bottom
 * row with Back and Continue, whose labels the caller supplies.
 */
package network.columba.app.ui.screens.onboarding.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.ui.unit.dp

/** The frame the onboarding pages share: a title, the page's body, and Back/Continue at the bottom. */
@Composable
internal fun OnboardingPageFrame(
    title: String,
    onBack: () -> Unit,
    onContinue: () -> Unit,
    backLabel: @Composable RowScope.() -> Unit,
    continueLabel: @Composable RowScope.() -> Unit,
    body: @Composable ColumnScope.() -> Unit,
) {
    // 16 dp separates the title, body and buttons; 12 dp separates the items inside the body.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(title, style = MaterialTheme.typography.headlineMedium)
        // weight(1f) gives the body all the height left after the title and buttons, which pins
        // the button row to the bottom however short the body is.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp), content = body)
        // SpaceBetween puts Back at the start of the row and Continue at the end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedButton(onClick = onBack, content = backLabel)
            Button(onClick = onContinue, content = continueLabel)
        }
    }
}
