/*
 * Holds the thread rename dialog's title, hint and button labels as composable lambdas created
 * once in an object, so callers get the same instance on every recomposition. Each lambda reads
 * its string through stringResource when it composes, so the text follows the current resources
 * rather than being fixed when the object loads.
 */
package network.columba.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R

/** Shared composable lambdas for the labels of the thread rename dialog. */
@Suppress("ktlint:standard:function-naming")
object ThreadRenameDialogSingletons {

    internal val renameTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.thread_rename_title))
    }

    internal val renameHintLabel: @Composable () -> Unit = {
        Text(text = stringResource(R.string.thread_rename_hint))
    }

    /**
     * The RowScope receiver gives this lambda the type of a Material3 button content slot,
     * although the label text does not use the scope.
     */
    internal val resetButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.thread_rename_reset))
    }

    internal val saveButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.thread_rename_save))
    }

    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.thread_action_cancel))
    }
}
