/*
 * Keeps the back and continue labels as lambdas built once and reused across recompositions, each
 * with a RowScope receiver so it can go straight into a button's content slot.
 */
package network.columba.app.ui.screens.onboarding.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R

object ComposableSingletonsConnectivityPage {
    internal val backLabel: @Composable RowScope.() -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_back))
    }
    internal val continueLabel: @Composable RowScope.() -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_continue))
    }
}
