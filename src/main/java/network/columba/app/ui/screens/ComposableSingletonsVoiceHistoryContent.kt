/*
 * Holds two composable lambdas that each render the localized retry text, typed with a RowScope
 * receiver so they fit a Material 3 button's content slot.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R

internal object ComposableSingletonsVoiceHistoryContent {
    @JvmField
    val retryButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.call_history_retry)
        )
    }

    /**
     * Renders the same string as retryButtonLabel, but as a separate lambda instance.
     */
    @JvmField
    val retryBannerButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.call_history_retry)
        )
    }
}
