/*
 * Holds fixed Compose content lambdas (icons, labels and a list spacer) for chat and call-history
 * menus, dialogs and buttons. Each is stored in an object property, so it is built once when the
 * object is first used, and the same lambda instance is passed on every recomposition instead of a
 * new one per call. Each lambda reads its text through stringResource and its colors from
 * MaterialTheme at composition time, so locale and theme still come from where it is placed. The
 * receiver types (none, RowScope or LazyItemScope) must match the slot each lambda is passed into.
 */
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
     * Unlike the menu icons below, this icon carries its own content description, so screen
     * readers have a label for it.
     */
    internal val qrCodeIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.QrCode2, contentDescription = stringResource(R.string.chats_qr_code))
    }

    internal val newCallIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Add, contentDescription = stringResource(R.string.new_call_title))
    }

    /**
     * The LazyItemScope receiver lets this be passed straight in as a lazy list item body; it
     * leaves 100 dp of empty space after the last entry.
     */
    internal val listBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(100.dp))
    }

    /**
     * A null description marks the icon as decorative; the spoken label comes from the paired
     * markUnreadText.
     */
    internal val markUnreadIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.MarkEmailUnread, contentDescription = null)
    }

    internal val markUnreadText: @Composable () -> Unit = {
        Text(stringResource(R.string.chats_mark_unread))
    }

    internal val viewPeerDetailsIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Info, contentDescription = null)
    }

    internal val viewPeerDetailsText: @Composable () -> Unit = {
        Text(stringResource(R.string.chats_view_peer_details))
    }

    /**
     * The tint is the theme's error color, looked up at composition, matching
     * deleteConversationText so the destructive entry's icon and label share one color.
     */
    internal val deleteConversationIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Delete, contentDescription = null, tint = MaterialTheme.colorScheme.error)
    }

    internal val deleteConversationText: @Composable () -> Unit = {
        Text(stringResource(R.string.chats_delete_conversation), color = MaterialTheme.colorScheme.error)
    }

    internal val blockUserIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Block, contentDescription = null, tint = MaterialTheme.colorScheme.error)
    }

    internal val blockUserText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_block_user), color = MaterialTheme.colorScheme.error)
    }

    internal val deleteDialogIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Delete, contentDescription = null, tint = MaterialTheme.colorScheme.error)
    }

    internal val deleteDialogText: @Composable () -> Unit = {
        Text(stringResource(R.string.chats_delete_conversation_confirm))
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons such as TextButton, so
     * this can be passed directly as a button body.
     */
    internal val deleteConfirmButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete))
    }

    internal val deleteCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    internal val blockConfirmButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.chats_block_confirm))
    }

    /**
     * This uses the same string as the other cancel labels but is a separate instance, so editing
     * one label leaves the others unchanged.
     */
    internal val blockBlackholeCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    internal val blockDialogIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Block, contentDescription = null, tint = MaterialTheme.colorScheme.error)
    }

    internal val blockCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    /**
     * As with qrCodeIcon, the description is set here because this object pairs no text with this
     * icon.
     */
    internal val callHistoryMoreActionsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = stringResource(R.string.call_history_more_actions),
        )
    }

    internal val clearCallHistoryMenuText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.call_history_clear),
        )
    }

    internal val clearHistoryConfirmButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.delete),
        )
    }

    internal val clearHistoryDialogText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.call_history_clear_message),
        )
    }

    internal val clearHistoryDialogTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.call_history_clear_title),
        )
    }

    /**
     * This uses the same icon and description as newCallIcon, but as its own property the two can
     * be changed independently.
     */
    internal val newCallFabIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = stringResource(R.string.new_call_title),
        )
    }
}
