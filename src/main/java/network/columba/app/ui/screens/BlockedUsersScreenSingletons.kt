/*
 * Holds composable slot lambdas for the blocked users screen as single long-lived values, so
 * callers can pass the same instance on every recomposition instead of creating new lambdas. Each
 * lambda reads its text from string resources when it composes.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import network.columba.app.R

// Shared composable lambdas used by the blocked users screen (title, back icon, unblock dialog buttons).
@Suppress("ktlint:standard:function-naming", "ktlint:standard:filename", "ktlint:standard:property-naming")
internal object BlockedUsersScreenSingletons {
    /**
     * The string resource is resolved at composition time, so the title follows the current
     * locale.
     */
    internal val blockedUsersTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.blocked_users_title))
    }

    /**
     * The second argument is the content description that accessibility services announce.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            stringResource(R.string.back),
        )
    }

    internal val unblockDialogText: @Composable () -> Unit = {
        Text(stringResource(R.string.blocked_users_unblock_body))
    }

    /**
     * The RowScope receiver fits Material3 button content slots. This label shows the same string
     * as unblockConfirmButtonLabel.
     */
    internal val unblockButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.blocked_users_unblock))
    }

    internal val unblockCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    internal val unblockConfirmButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.blocked_users_unblock))
    }
}
