/*
 * Shows one switch for crash-reporting consent inside the shared page frame.
 */
package network.columba.app.ui.screens.onboarding.pages

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import network.columba.app.R

/** The crash-reporting consent, stored as soon as it is switched. */
@Composable
fun CrashReportingPage(
    enabled: Boolean,
    onEnabledChange: (Boolean) -> Unit,
    onBack: () -> Unit,
    onContinue: () -> Unit,
) {
    // Read once and used twice: as the page title and as the switch's label.
    val title = stringResource(R.string.onboarding_crash_title)
    OnboardingPageFrame(
        title = title,
        onBack = onBack,
        onContinue = onContinue,
        backLabel = ComposableSingletonsCrashReportingPage.backLabel,
        continueLabel = ComposableSingletonsCrashReportingPage.continueLabel,
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(title, modifier = Modifier.weight(1f))
            // The switch is controlled: it shows the caller's enabled value, so a flip appears
            // only once the caller's state takes the new value passed to onEnabledChange.
            Switch(checked = enabled, onCheckedChange = onEnabledChange)
        }
    }
}
