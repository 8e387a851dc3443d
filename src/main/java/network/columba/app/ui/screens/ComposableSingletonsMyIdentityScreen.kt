/*
 * Supplies the fixed pieces of Compose UI for the identity screen: top bar title and back icon,
 * display name field labels, save, QR, share and copy button contents, a "saved" confirmation row,
 * and the icons and texts of three help dialogs. Each value is a composable lambda that reads only
 * string resources and the Material theme, so callers can pass the same instance into a slot every
 * time. Lambdas typed with a RowScope receiver fit button content slots, and the
 * AnimatedVisibilityScope one fits an AnimatedVisibility content block. No state is shared between
 * them, and they can be used in any order.
 */
package network.columba.app.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import network.columba.app.R

/**
 * Stateless Composable lambdas for MyIdentityScreen that don't capture runtime values.
 * These are singletons — Compose compiler generates a single instance for each,
 * avoiding a new lambda allocation on every recomposition.
 */
internal object ComposableSingletonsMyIdentityScreen {
    // region Top bar
    val identityMyIdentityTitle = @Composable { Text(stringResource(R.string.identity_my_identity_title)) }
    /**
     * Unlike the icons inside labelled buttons, this icon has a content description, so an
     * icon-only navigation button still has text for screen readers.
     */
    val backIcon =
        @Composable {
            Icon(
                Icons.Default.ArrowBack,
                contentDescription = stringResource(R.string.back),
            )
        }
    // endregion

    // Custom display name text field slot content
    val customDisplayNameLabel = @Composable { Text(stringResource(R.string.identity_custom_display_name)) }
    /**
     * The string is resolved during composition, not when the object is created, so it follows the
     * current locale and configuration.
     */
    val leaveEmptyDefaultText = @Composable { Text(stringResource(R.string.identity_leave_empty_default)) }

    // Save / view QR button content and the "display name saved" confirmation
    val saveButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(Icons.Default.Save, null, Modifier.size(18.dp))
            Spacer(modifier = Modifier.width(4.dp))
            Text(stringResource(R.string.identity_save))
        }

    /**
     * Uses the same layout as the save button, an 18dp icon, a 4dp gap and then the label, so the
     * buttons line up visually when placed together.
     */
    val viewQrButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(Icons.Default.QrCode, null, Modifier.size(18.dp))
            Spacer(modifier = Modifier.width(4.dp))
            Text(stringResource(R.string.identity_view_qr))
        }

    /**
     * The AnimatedVisibilityScope receiver lets this lambda be passed straight to
     * AnimatedVisibility. The caller decides when it is shown or hidden, and this lambda only
     * draws the row.
     */
    val displayNameSavedContent: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The description is null because the text beside the icon already carries the
                // message. At 20dp the icon is slightly larger than the 18dp icons used in
                // buttons.
                Icon(
                    Icons.Default.CheckCircle,
                    null,
                    Modifier.size(20.dp),
                    MaterialTheme.colorScheme.primary,
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The icon and the text are both tinted with the theme's primary color, so the
                // confirmation reads as one unit and follows theme changes.
                Text(
                    stringResource(R.string.identity_display_name_saved),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }

    // region Button label content
    val fullScreenButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(Icons.Default.Share, null, Modifier.size(18.dp))
            Spacer(Modifier.width(4.dp))
            Text(stringResource(R.string.identity_full_screen))
        }
    // endregion

    // region Share button content
    val shareButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(Icons.Default.Share, null, Modifier.size(18.dp))
            Spacer(Modifier.width(4.dp))
            Text(stringResource(R.string.identity_share))
        }
    // endregion

    // Identity hash info dialog
    val infoIconPrimary =
        @Composable {
            // The tint is read from MaterialTheme at composition time. The description is null
            // because the dialog title next to it names the topic.
            Icon(Icons.Default.Info, null, tint = MaterialTheme.colorScheme.primary)
        }
    /**
     * This title and the help text below it are separate slots, so the dialog lays them out
     * independently.
     */
    val whatIsIdentityHashLabel = @Composable { Text(stringResource(R.string.identity_what_is_identity_hash)) }
    val identityHashHelpText = @Composable { Text(stringResource(R.string.identity_identity_hash_help)) }
    /**
     * A text-only label with a RowScope receiver, so it fits a text button's content slot without
     * an icon.
     */
    val gotItTextButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.identity_got_it))
        }

    // Destination hash info dialog
    val infoIconPrimaryAlt =
        @Composable {
            // Draws exactly the same icon as infoIconPrimary. Each dialog gets its own value, so
            // it can be changed without affecting the others.
            Icon(Icons.Default.Info, null, tint = MaterialTheme.colorScheme.primary)
        }
    val whatIsDestinationHashLabel = @Composable { Text(stringResource(R.string.identity_what_is_destination_hash)) }
    val destinationHashHelpText = @Composable { Text(stringResource(R.string.identity_destination_hash_help)) }
    val gotItTextButtonContentAlt: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.identity_got_it))
        }

    // Public key info dialog
    val infoIconPrimarySecond =
        @Composable {
            // Same icon and tint as the other two help dialogs.
            Icon(Icons.Default.Info, null, tint = MaterialTheme.colorScheme.primary)
        }
    val whatIsPublicKeyLabel = @Composable { Text(stringResource(R.string.identity_what_is_public_key)) }
    val publicKeyHelpText = @Composable { Text(stringResource(R.string.identity_public_key_help)) }
    val gotItTextButtonContentSecond: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.identity_got_it))
        }

    // region QR Code dialog
    val shareYourIdentityText = @Composable { Text(stringResource(R.string.identity_share_your_identity)) }
    /**
     * The close icon has a content description because the button that holds it has no text.
     */
    val qrCloseIcon =
        @Composable {
            Icon(
                Icons.Default.Close,
                contentDescription = stringResource(R.string.identity_qr_close),
            )
        }
    /**
     * Carries its own description so it can be used alone as an icon button, unlike
     * shareButtonContent, where the text is the label.
     */
    val shareIcon =
        @Composable {
            Icon(
                Icons.Default.Share,
                contentDescription = stringResource(R.string.identity_share),
            )
        }
    /**
     * Uses an 8dp gap, wider than the 4dp used in the other button contents.
     */
    val copyLinkButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(Icons.Default.ContentCopy, null, Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            Text(stringResource(R.string.identity_copy_link))
        }
    // endregion

    // Copy icon (tinted, stateless)
    val copyIconPrimary =
        @Composable {
            // Combines a content description with the primary tint, so it works as an accessible
            // icon-only copy action.
            Icon(
                Icons.Default.ContentCopy,
                contentDescription = stringResource(R.string.identity_copy),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
}
