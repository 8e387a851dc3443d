package network.columba.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.BrokenImage
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import network.columba.app.R

/**
 * Material-icon and text lambdas used by the messaging screen.
 */
internal object MessagingGlyphs {
    /** Auto-mirrored, so it flips in right-to-left layouts. */
    val BackIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back),
        )
    }

    /**
     * Voice-call icon.
     */
    val VoiceCallIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Call,
            contentDescription = stringResource(R.string.messaging_voice_call),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    /**
     * Leading icon for the "Text Size" overflow-menu entry.
     */
    val FormatSizeIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.FormatSize, contentDescription = null)
    }

    /**
     * Localised "Text Size" caption paired with [FormatSizeIcon]
     * inside the overflow menu.
     */
    val TextSizeText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_text_size))
    }

    /**
     * Each val is built once with the object, so callers get the same lambda instance on every
     * recomposition. The icon has a null description because the RenameText label beside it names
     * the entry for screen readers.
     */
    val EditIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Edit, contentDescription = null)
    }

    val RenameText: @Composable () -> Unit = {
        Text(stringResource(R.string.thread_action_rename))
    }

    // Block entry in the overflow menu.
    val BlockIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Block,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.error,
        )
    }

    /** Menu label for blocking the peer. */
    val BlockUserText: @Composable () -> Unit = {
        Text(
            stringResource(R.string.messaging_block_user),
            color = MaterialTheme.colorScheme.error,
        )
    }

    // Delete-message confirmation dialog.
    val DeleteMessageText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_delete_message))
    }

    /**
     * The body goes in the dialog's text slot. DeleteMessageText fills the title.
     */
    val DeleteMessageBodyText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_delete_message_body))
    }

    /**
     * The RowScope receiver fits a dialog button's content slot. The error colour sets deletion
     * apart from CancelButtonText.
     */
    val DeleteButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }

    val CancelButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    // Voice resend confirmation dialog.
    val VoiceResendText: @Composable () -> Unit = {
        Text(stringResource(R.string.message_voice_resend))
    }

    val VoiceResendConfirmBodyText: @Composable () -> Unit = {
        Text(
            stringResource(R.string.message_voice_resend_confirm_body),
        )
    }

    val VoiceResendButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.message_voice_resend))
    }

    /**
     * Shows the same R.string.cancel as CancelButtonText and StopSharingCancelText. Editing this
     * val changes only the resend dialog.
     */
    val ResendDialogCancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    // Stop-sharing dialog.
    val StopSharingCancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    /**
     * Error tint, matching BlockIcon. The description is null because StopSharingTitleText
     * supplies the spoken text.
     */
    val LocationOffIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.LocationOff, contentDescription = null, tint = MaterialTheme.colorScheme.error)
    }

    val StopSharingTitleText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_stop_sharing_title))
    }

    val StopSharingButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.messaging_stop_sharing))
    }

    // Image-not-available dialog.
    val BrokenImageIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.BrokenImage, contentDescription = null)
    }

    val ImageNotAvailableTitleText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_image_not_available_title))
    }

    val ImageNotAvailableBodyText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_image_not_available_body))
    }

    /**
     * Shares R.string.messaging_ok with OkTextButtonText. The RowScope receiver lets it sit inside
     * a dialog button.
     */
    val OkButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.messaging_ok))
    }

    // Message context-menu entries.
    val RefreshIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Refresh, contentDescription = null)
    }

    val RetryText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_retry))
    }

    /**
     * Auto-mirrored like BackIcon, so the reply arrow flips in right-to-left layouts.
     */
    val ReplyIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.Reply, contentDescription = null)
    }

    val ReplyText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_reply))
    }

    val CopyIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.ContentCopy, contentDescription = null)
    }

    val CopyText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_copy))
    }

    /**
     * Decorative, like the other context-menu icons. ViewDetailsText carries the accessible label.
     */
    val InfoIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Info, contentDescription = null)
    }

    val ViewDetailsText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_view_details))
    }

    // Remove affordance for an attached image.
    val RemoveImageIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.messaging_remove_image))
    }

    // Overflow-menu icons.
    val MoreOptionsIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.MoreVert,
            contentDescription = stringResource(R.string.messaging_more_options),
        )
    }

    /**
     * Same glyph and description as MoreOptionsIcon, so screen readers announce both the same way.
     */
    val MoreOptionsMenuIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.MoreVert,
            contentDescription = stringResource(R.string.messaging_more_options),
        )
    }

    // Text size control for chat message text.
    val TextSizeIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.FormatSize, contentDescription = null)
    }

    /**
     * Renders the same string as TextSizeText. Editing one leaves the other as it is.
     */
    val TextSizeMenuText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_text_size))
    }

    // Text size dialog buttons.
    val OkTextButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.messaging_ok))
    }

    /**
     * Another R.string.cancel caption, separate from CancelButtonText, so the text size dialog can
     * change it alone.
     */
    val ImageCancelButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
}
