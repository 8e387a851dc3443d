/*
 * Holds composable lambdas that render localized welcome-screen text. The two without a receiver
 * suit slots such as a text field's label or placeholder, and the two with a RowScope receiver
 * suit button content. Each lambda is created once with the object and exposed as a static field
 * through @JvmField.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R

internal object ComposableSingletonsWelcomeScreen {
    @JvmField
    val displayNameLabel: @Composable (() -> Unit) = {
        Text(
            stringResource(R.string.welcome_display_name)
        )
    }

    @JvmField
    val anonymousPeerPlaceholder: @Composable (() -> Unit) = {
        Text(
            stringResource(R.string.welcome_anonymous_peer)
        )
    }

    /**
     * The colour is read from MaterialTheme during composition, so this label follows the active
     * theme rather than a fixed value.
     */
    @JvmField
    val skipButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.welcome_skip),
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Uses the primary colour, unlike the skip label's onSurfaceVariant.
     */
    @JvmField
    val restoreBackupButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.welcome_restore_backup),
            color = MaterialTheme.colorScheme.primary
        )
    }
}
