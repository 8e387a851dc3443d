/*
 * Supplies fixed label lambdas for the identity step: two without a receiver for plain composable
 * slots, and back and continue ones for button rows. Each resolves its text through stringResource
 * when composed.
 */
package network.columba.app.ui.screens.onboarding.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R

object ComposableSingletonsIdentityPage {
    /**
     * Unlike backLabel and continueLabel, this has no RowScope receiver, so it fits plain composable
     * slots.
     */
    internal val identityLabel: @Composable () -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_identity_label))
    }
    internal val anonymousPeerPlaceholder: @Composable () -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_anonymous_peer))
    }
    internal val backLabel: @Composable RowScope.() -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_back))
    }
    internal val continueLabel: @Composable RowScope.() -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_continue))
    }
}
