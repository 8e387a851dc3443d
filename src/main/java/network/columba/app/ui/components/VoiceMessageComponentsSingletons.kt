/*
 * Keeps the voice message panel's icons as composable lambdas created once in an object, so the
 * same instance is passed on every recomposition rather than a new lambda each time. Each lambda
 * pairs a filled Material icon with a content description that stringResource reads when it
 * composes, so screen readers get the current localized text.
 */
package network.columba.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R

/** Shared composable lambdas for the icons of the voice message panel. */
@Suppress("ktlint:standard:function-naming")
object VoiceMessageComponentsSingletons {

    /**
     * Close glyph labelled with the panel's cancel string. The numbered closeIcon fields below
     * hold the same icon and description as separate instances.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.attachment_voice_panel_cancel),
        )
    }

    internal val closeIcon2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.attachment_voice_panel_cancel),
        )
    }

    internal val closeIcon3: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.attachment_voice_panel_cancel),
        )
    }

    /**
     * Uses the Delete glyph with the cancel description, so a screen reader announces it the same
     * way as the close icons.
     */
    internal val cancelIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = stringResource(R.string.attachment_voice_panel_cancel),
        )
    }

    internal val stopIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Stop,
            contentDescription = stringResource(R.string.attachment_voice_panel_stop),
        )
    }

    internal val closeIcon4: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.attachment_voice_panel_cancel),
        )
    }

    /**
     * This is the only lambda here with the Mic glyph, and it is paired with the start string.
     */
    internal val startIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Mic,
            contentDescription = stringResource(R.string.attachment_voice_panel_start),
        )
    }

    internal val closeIcon5: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.attachment_voice_panel_cancel),
        )
    }

    /**
     * Uses the same Delete glyph as cancelIcon but is described with the remove string. Assistive
     * technologies can tell the two apart only by that text.
     */
    internal val removeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = stringResource(R.string.attachment_voice_panel_remove),
        )
    }
}
