/*
 * Holds the two welcome-step button labels as reusable RowScope lambdas, each styling its
 * localized text from the current MaterialTheme at composition.
 */
package network.columba.app.ui.screens.onboarding.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R

object ComposableSingletonsWelcomePage {
    /**
     * Sets the theme's titleMedium style in place of the button's default text style.
     */
    internal val getStartedLabel: @Composable RowScope.() -> Unit = { ->
        Text(
            text = stringResource(R.string.onboarding_welcome_get_started),
            style = MaterialTheme.typography.titleMedium
        )
    }
    /**
     * The explicit primary color replaces the content color the enclosing button would otherwise
     * supply.
     */
    internal val restoreLabel: @Composable RowScope.() -> Unit = { ->
        Text(
            text = stringResource(R.string.onboarding_welcome_restore),
            color = MaterialTheme.colorScheme.primary
        )
    }
}
