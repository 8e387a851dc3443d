/*
 * Holds the fixed button labels and dialog texts of the identity unlock screen as composable
 * lambdas stored in one object. Each lambda is built once and reused, so a caller passes the same
 * instance into a Button or AlertDialog slot on every recomposition. The strings are read with
 * stringResource each time a lambda runs, so they follow the current configuration. Lambdas typed
 * RowScope.() -> Unit fit a Material3 button content slot, and those typed () -> Unit fit dialog
 * title and text slots.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import network.columba.app.R

/**
 * None of the lambdas reads its RowScope receiver; that receiver is there only to match the button
 * slot type, and this annotation silences the lint warning about it.
 */
@Suppress("UnusedReceiverParameter")
object ComposableSingletonsIdentityUnlockScreen {
    internal val startFreshConfirmButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.unlock_start_fresh))
    }

    /**
     * Uses the same string as startFreshConfirmButtonLabel, but the titleMedium style gives this
     * standalone button larger text than the confirm button.
     */
    internal val startFreshButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(id = R.string.unlock_start_fresh),
            style = MaterialTheme.typography.titleMedium,
        )
    }

    internal val chooseAnotherButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.unlock_choose_another))
    }

    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.cancel))
    }

    internal val importButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(id = R.string.unlock_import_button),
            style = MaterialTheme.typography.titleMedium,
        )
    }

    internal val gotItButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.unlock_got_it))
    }

    internal val whyButtonContent: @Composable RowScope.() -> Unit = @Composable {
        // The null contentDescription means screen readers announce only the text beside the icon,
        // not the icon as well.
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        // Inside the button's Row, this leaves a 4 dp horizontal gap between the 16 dp icon and
        // the label.
        Spacer(modifier = Modifier.size(4.dp))
        Text(text = stringResource(id = R.string.unlock_why_button))
    }

    internal val tryAgainButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.unlock_try_again))
    }

    /**
     * Unlike the button labels, the dialog lambdas take no receiver, so they fit the title and
     * text slots directly.
     */
    internal val whyDialogTitle: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.unlock_why_title))
    }

    internal val whyDialogText: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.unlock_why_body))
    }

    internal val startFreshDialogTitle: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.unlock_start_fresh_title))
    }

    internal val startFreshDialogText: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.unlock_start_fresh_body))
    }

    internal val mismatchDialogTitle: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.unlock_mismatch_title))
    }
}
