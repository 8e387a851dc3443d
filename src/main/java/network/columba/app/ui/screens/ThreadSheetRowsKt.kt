package network.columba.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R

// Overflow icon for the thread row's "more actions" button.
internal val threadMoreActionsIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.MoreVert,
        contentDescription = stringResource(R.string.thread_more_actions),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

// Title of the delete-thread confirmation dialog.
internal val threadDeleteDialogTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.thread_delete_title))
}

// Body text of the delete-thread confirmation dialog.
internal val threadDeleteDialogMessage: @Composable () -> Unit = {
    Text(stringResource(R.string.thread_delete_message))
}

// Confirm button content, tinted with the error color.
internal val threadDeleteConfirmLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.thread_action_delete),
        color = MaterialTheme.colorScheme.error,
    )
}

// Dismiss button content.
internal val threadDeleteCancelLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.thread_action_cancel))
}
