package network.columba.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MarkEmailUnread
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import network.columba.app.R

// Shared composable lambdas used by the chats screen.
@Suppress("ktlint:standard:property-naming")
object ComposableSingletonsChatsScreenKt {
    /**
     * Unlike the menu icons, this icon carries its own description because no text label is paired
     * with it here.
     */
    internal val lambda2065418769: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.QrCode2, contentDescription = stringResource(R.string.chats_qr_code))
    }

    internal val lambda2051080573: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Add, contentDescription = stringResource(R.string.new_call_title))
    }

    /**
     * Adds 100 dp of empty space as a list item, so the last real row can scroll clear of the
     * bottom edge.
     */
    internal val lambda115578426: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(100.dp))
    }

    /**
     * The description is null because a text label shown with this icon already names the action
     * for screen readers.
     */
    internal val lambda1153460242: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.MarkEmailUnread, contentDescription = null)
    }

    internal val lambda1166358417: @Composable () -> Unit = {
        Text(stringResource(R.string.chats_mark_unread))
    }

    internal val lambda201628403: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Info, contentDescription = null)
    }

    internal val lambda2118190256: @Composable () -> Unit = {
        Text(stringResource(R.string.chats_view_peer_details))
    }

    /**
     * The error tint on this icon matches the error-coloured text below, so both halves of the
     * destructive menu entry read alike.
     */
    internal val lambda750203436: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Delete, contentDescription = null, tint = MaterialTheme.colorScheme.error)
    }

    internal val lambda1224945201: @Composable () -> Unit = {
        Text(stringResource(R.string.chats_delete_conversation), color = MaterialTheme.colorScheme.error)
    }

    /**
     * The block entry uses the same error colour as delete, keeping both destructive actions
     * visually distinct from mark-unread and details.
     */
    internal val lambda1702035275: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Block, contentDescription = null, tint = MaterialTheme.colorScheme.error)
    }

    internal val lambda273113362: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_block_user), color = MaterialTheme.colorScheme.error)
    }

    internal val lambda740272616: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Delete, contentDescription = null, tint = MaterialTheme.colorScheme.error)
    }

    internal val lambda2079036039: @Composable () -> Unit = {
        Text(stringResource(R.string.chats_delete_conversation_confirm))
    }

    /**
     * RowScope receivers let these be passed straight into button content slots, which lay out
     * their children in a row.
     */
    internal val lambda533212498: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete))
    }

    internal val lambda2144314348: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    internal val lambda727551784: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.chats_block_confirm))
    }

    internal val lambda1091018282: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    internal val lambda1877010606: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Block, contentDescription = null, tint = MaterialTheme.colorScheme.error)
    }

    internal val lambda2025554997: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    /**
     * The overflow icon needs a description for the same reason, since it stands alone as the menu
     * trigger.
     */
    internal val lambda191056751: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = stringResource(R.string.call_history_more_actions),
        )
    }

    internal val lambda658507631: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.call_history_clear),
        )
    }

    internal val lambda1862388813: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.delete),
        )
    }

    internal val lambda693764667: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.call_history_clear_message),
        )
    }

    internal val lambda1250207238: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.call_history_clear_title),
        )
    }

    internal val lambda459074488: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = stringResource(R.string.new_call_title),
        )
    }
}
