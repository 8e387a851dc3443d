/*
 * Keeps the onboarding skip button's content as one lambda that is created once, when the object
 * loads, and then reused.
 */
package network.columba.app.ui.screens.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import network.columba.app.R

object ComposableSingletonsOnboardingPagerScreenKt {
    // Content of the onboarding "skip" text button
    internal val skipButtonContent: @Composable (RowScope.() -> Unit) =
        @Composable {
            // The label comes from string resources, so it follows the locale, and
            // onSurfaceVariant keeps it muted.
            Text(
                text = stringResource(R.string.onboarding_skip),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
}
