package network.columba.app.ui.screens.onboarding.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R

object ComposableSingletonsIdentityPage {
    /**
     * Unlike lambda-3 and lambda-4, this has no RowScope receiver, so it fits plain composable
     * slots.
     */
    internal val `lambda-1`: @Composable () -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_identity_label))
    }
    internal val `lambda-2`: @Composable () -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_anonymous_peer))
    }
    /**
     * Back and Continue require RowScope.
     */
    internal val `lambda-3`: @Composable RowScope.() -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_back))
    }
    internal val `lambda-4`: @Composable RowScope.() -> Unit = { ->
        Text(text = stringResource(R.string.onboarding_continue))
    }
}
