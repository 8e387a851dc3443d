/*
 * Defines fixed composable lambdas that a call details screen can pass as list items or row
 * content: two dividers and several text lines read from string resources. Because they are
 * top-level values, each lambda is created once and shared by every caller. None takes parameters
 * or reads any state besides the string resources and the theme.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import network.columba.app.R

/**
 * Its body is identical to the bottom divider's, but it is kept as a separate value.
 */
internal val lambda_topDivider: @Composable() (LazyItemScope.() -> Unit) =
    @Composable() {
        HorizontalDivider()
    }

/**
 * This line uses the muted onSurfaceVariant color, unlike the three error lines below, which use
 * the theme's error color.
 */
internal val lambda_inferredEndingText: @Composable() (LazyItemScope.() -> Unit) =
    @Composable() {
        Text(
            text = stringResource(R.string.call_details_inferred_ending),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

internal val lambda_bottomDivider: @Composable() (LazyItemScope.() -> Unit) =
    @Composable() {
        HorizontalDivider()
    }

internal val lambda_actionErrorText: @Composable() (LazyItemScope.() -> Unit) =
    @Composable() {
        Text(
            text = stringResource(R.string.call_details_action_error),
            color = MaterialTheme.colorScheme.error,
        )
    }

internal val lambda_runtimeRecoveryText: @Composable() (LazyItemScope.() -> Unit) =
    @Composable() {
        Text(
            text = stringResource(R.string.call_details_runtime_recovery_required),
            color = MaterialTheme.colorScheme.error,
        )
    }

internal val lambda_identityChangedText: @Composable() (LazyItemScope.() -> Unit) =
    @Composable() {
        Text(
            text = stringResource(R.string.call_details_identity_changed),
            color = MaterialTheme.colorScheme.error,
        )
    }

/**
 * These last two take RowScope rather than LazyItemScope, so they fit row-shaped slots such as
 * Material3 button content, not list items.
 */
internal val lambda_callAgainText: @Composable() (RowScope.() -> Unit) =
    @Composable() {
        Text(text = stringResource(R.string.call_details_call_again))
    }

internal val lambda_viewPeerText: @Composable() (RowScope.() -> Unit) =
    @Composable() {
        Text(text = stringResource(R.string.call_details_view_peer))
    }
