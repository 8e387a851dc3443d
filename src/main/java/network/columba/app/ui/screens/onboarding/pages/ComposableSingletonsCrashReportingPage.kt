/*
 * Provides back and continue labels for this step as shared RowScope lambdas; each only shows
 * localized text looked up through stringResource whenever it composes.
 */
package network.columba.app.ui.screens.onboarding.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R

object ComposableSingletonsCrashReportingPage {
    internal val backLabel: @Composable RowScope.() -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_back))
    }
    internal val continueLabel: @Composable RowScope.() -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_continue))
    }
}
