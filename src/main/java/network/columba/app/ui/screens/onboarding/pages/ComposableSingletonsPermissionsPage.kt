/*
 * Provides the three button labels for the permissions step as reusable RowScope lambdas, each
 * only a localized Text.
 */
package network.columba.app.ui.screens.onboarding.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R

object ComposableSingletonsPermissionsPage {
    internal val backLabel: @Composable RowScope.() -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_back))
    }
    internal val continueLabel: @Composable RowScope.() -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_continue))
    }
    /**
     * Same shape as the back and continue labels, differing only in its string resource, so any
     * RowScope button slot accepts it.
     */
    internal val enablePermissionsLabel: @Composable RowScope.() -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_perms_enable))
    }
}
