/*
 * Holds the fixed composable content for the announce detail screen: the top bar title and back
 * icon, the labels and icon-and-text rows for its action buttons, and the icons, titles and button
 * labels for the remove-contact and unset-relay dialogs. Each member is a val on an object, so it
 * is built once and the same lambda instance goes to every composition that uses it. Plain () ->
 * Unit slots are wrapped with composableLambdaInstance and cast back to their declared type, while
 * RowScope slots are anonymous composable functions. Every text is looked up with stringResource
 * when the lambda runs, so it follows the current locale.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Hub
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import network.columba.app.R

/**
 * Shared, non-capturing composable lambdas used by the announce detail screen
 * (top bar, action buttons and dialogs). The RowScope ones are plain composable lambdas: a
 * ComposableLambda cast to Function3 fails Kotlin's run-time arity check.
 */
object AnnounceDetailScreenSingletons {
    /**
     * Wraps a Text in a ComposableLambda under a fixed key, with tracked = false because the block
     * is never replaced after creation. The cast restores the declared function type that the
     * screen's slots expect.
     */
    internal val nodeDetailsTitle: @Composable () -> Unit =
        composableLambdaInstance(
            key = -800690944,
            tracked = false,
            block = @Composable {
                // Bold titleLarge styling is set here, so the top bar slot receives finished text.
                Text(
                    text = stringResource(R.string.announce_node_details_title),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge,
                )
            },
        ) as @Composable () -> Unit

    /**
     * The icon is the only content of this slot, so it carries a localized contentDescription for
     * screen readers, unlike the icons that sit beside text further down.
     */
    internal val backIcon: @Composable () -> Unit =
        composableLambdaInstance(
            key = 1591864736,
            tracked = false,
            block = @Composable {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = stringResource(R.string.back),
                )
            },
        ) as @Composable () -> Unit

    /**
     * Text-only label; the RowScope receiver goes unused but matches the content type of Material3
     * buttons.
     */
    internal val goBackButtonLabel: @Composable RowScope.() -> Unit =
            @Composable fun RowScope.() {
                Text(
                    text = stringResource(R.string.announce_go_back),
                )
            }

    /**
     * Row of icon, 8 dp gap and text. The icon has no content description because the text beside
     * it already names the action.
     */
    internal val startChatButtonContent: @Composable RowScope.() -> Unit =
            @Composable fun RowScope.() {
                Icon(
                    imageVector = Icons.Default.Chat,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                )
                // The Spacer fixes the gap between icon and text at 8 dp instead of leaving it to
                // the button's arrangement.
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.announce_start_chat),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }

    /**
     * Uses the same Chat icon as the start-chat row, and only the string differs. A layout change
     * to one row must be copied to the other by hand.
     */
    internal val viewMessagingDestinationButtonContent: @Composable RowScope.() -> Unit =
            @Composable fun RowScope.() {
                Icon(
                    imageVector = Icons.Default.Chat,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.announce_view_messaging_destination),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }

    /**
     * Same 24 dp icon, 8 dp gap and SemiBold titleMedium text as the two chat rows, but with the
     * Call icon.
     */
    internal val viewTelephonyDestinationButtonContent: @Composable RowScope.() -> Unit =
            @Composable fun RowScope.() {
                Icon(
                    imageVector = Icons.Default.Call,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.announce_view_telephony_destination),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }

    internal val blockButtonContent: @Composable RowScope.() -> Unit =
            @Composable fun RowScope.() {
                // The block icon is 20 dp, smaller than the 24 dp icons on the other action rows.
                Icon(
                    imageVector = Icons.Default.Block,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.announce_block),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }

    /**
     * Tinted with the theme's error color, which is read from MaterialTheme each time the lambda
     * runs.
     */
    internal val removeContactDialogIcon: @Composable () -> Unit =
        composableLambdaInstance(
            key = -1902713270,
            tracked = false,
            block = @Composable {
                Icon(
                    imageVector = Icons.Default.PersonRemove,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.error,
                )
            },
        ) as @Composable () -> Unit

    /**
     * No style is set here, so the title takes the typography that its dialog slot provides.
     */
    internal val removeContactDialogTitle: @Composable () -> Unit =
        composableLambdaInstance(
            key = -216813335,
            tracked = false,
            block = @Composable {
                Text(
                    text = stringResource(R.string.announce_remove_contact_title),
                )
            },
        ) as @Composable () -> Unit

    /**
     * Confirm and cancel labels are RowScope lambdas because they fill button content slots. The
     * icon and title above fill plain dialog slots.
     */
    internal val removeContactConfirmButtonLabel: @Composable RowScope.() -> Unit =
            @Composable fun RowScope.() {
                Text(
                    text = stringResource(R.string.announce_remove),
                )
            }

    /**
     * Uses the same generic cancel string as the unset-relay cancel label below. The two are
     * separate instances with identical content.
     */
    internal val removeContactCancelButtonLabel: @Composable RowScope.() -> Unit =
            @Composable fun RowScope.() {
                Text(
                    text = stringResource(R.string.cancel),
                )
            }

    /**
     * The Hub icon uses the tertiary color rather than error, which styles this dialog apart from
     * the remove-contact one.
     */
    internal val unsetRelayDialogIcon: @Composable () -> Unit =
        composableLambdaInstance(
            key = -532697860,
            tracked = false,
            block = @Composable {
                Icon(
                    imageVector = Icons.Filled.Hub,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.tertiary,
                )
            },
        ) as @Composable () -> Unit

    /**
     * Wrapped like the other plain-slot lambdas. Each wrapped lambda in this object has a distinct
     * key.
     */
    internal val unsetRelayDialogTitle: @Composable () -> Unit =
        composableLambdaInstance(
            key = -360283779,
            tracked = false,
            block = @Composable {
                Text(
                    text = stringResource(R.string.announce_unset_relay_title),
                )
            },
        ) as @Composable () -> Unit

    /**
     * One of three choices in the unset-relay dialog, alongside remove-only and cancel. The label
     * only shows text; what each choice does is decided where the button is built.
     */
    internal val removeAndAutoselectButtonLabel: @Composable RowScope.() -> Unit =
            @Composable fun RowScope.() {
                Text(
                    text = stringResource(R.string.announce_remove_and_autoselect),
                )
            }

    internal val removeOnlyButtonLabel: @Composable RowScope.() -> Unit =
            @Composable fun RowScope.() {
                Text(
                    text = stringResource(R.string.announce_remove_only),
                )
            }

    /**
     * Cancel label for the unset-relay dialog, separate from the remove-contact cancel label
     * above.
     */
    internal val unsetRelayCancelButtonLabel: @Composable RowScope.() -> Unit =
            @Composable fun RowScope.() {
                Text(
                    text = stringResource(R.string.cancel),
                )
            }
}
