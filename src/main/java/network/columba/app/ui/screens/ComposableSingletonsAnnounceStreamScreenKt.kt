/*
 * Holds the fixed pieces of UI for the announce stream screen as composable lambdas, each stored
 * once in an object: icons, menu labels, dialog titles, texts and buttons, list spacers, and the
 * loading and empty list items. None of them take outside data; they read strings from resources
 * and colors from MaterialTheme only when composed, so each property hands out the same lambda
 * instance every time it is read. Lambdas with a LazyItemScope receiver must be used as lazy list
 * item content, and those with a RowScope receiver as button content.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import network.columba.app.R

// This is a generated class to support compose runtime. It isn't intended
// to be called directly.
internal object ComposableSingletonsAnnounceStreamScreenKt {
  /**
   * The only icon here given a content description, resolved from resources in the current locale;
   * every other icon passes null.
   */
  internal val moreOptionsIcon: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.MoreVert,
          contentDescription = stringResource(R.string.announce_more_options),
          tint = MaterialTheme.colorScheme.onPrimaryContainer,
        )
      }

  /**
   * Drawn in the theme's error color, as are the delete text and every delete and clear-all icon
   * in this object.
   */
  internal val clearAllMenuText: @Composable () -> Unit =
      {
        Text(
          text = stringResource(R.string.announce_clear_all_menu),
          color = MaterialTheme.colorScheme.error,
        )
      }

  /**
   * A null content description leaves this icon unannounced by accessibility services, so any
   * spoken label has to come from elsewhere.
   */
  internal val clearAllMenuIcon: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.DeleteSweep,
          contentDescription = null,
          tint = MaterialTheme.colorScheme.error,
        )
      }

  /**
   * Adds 100 dp of blank space as a list item; emptyStateBottomSpacer below has the same content
   * but is a separate instance.
   */
  internal val listBottomSpacer: @Composable LazyItemScope.() -> Unit =
      {
        Spacer(modifier = Modifier.height(100.dp))
      }

  internal val startChatMenuText: @Composable () -> Unit =
      {
        Text(text = stringResource(R.string.announce_start_chat))
      }

  internal val startChatMenuIcon: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.Chat,
          contentDescription = null,
        )
      }

  internal val viewDetailsMenuText: @Composable () -> Unit =
      {
        Text(text = stringResource(R.string.announce_view_details))
      }

  internal val viewDetailsMenuIcon: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.Info,
          contentDescription = null,
        )
      }

  internal val deleteMenuText: @Composable () -> Unit =
      {
        Text(
          text = stringResource(R.string.delete),
          color = MaterialTheme.colorScheme.error,
        )
      }

  internal val deleteMenuIcon: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.Delete,
          contentDescription = null,
          tint = MaterialTheme.colorScheme.error,
        )
      }

  /**
   * fillParentMaxSize is only available through LazyItemScope, so this item takes the full size of
   * the list's viewport rather than wrapping its content; that is why the lambda needs this
   * receiver.
   */
  internal val loadingStateItem: @Composable LazyItemScope.() -> Unit =
      {
        LoadingNetworkState(modifier = Modifier.fillParentMaxSize())
      }

  /**
   * Uses the same full-viewport sizing as the loading item, showing EmptyAnnounceState instead.
   */
  internal val emptyStateItem: @Composable LazyItemScope.() -> Unit =
      {
        EmptyAnnounceState(modifier = Modifier.fillParentMaxSize())
      }

  internal val emptyStateBottomSpacer: @Composable LazyItemScope.() -> Unit =
      {
        Spacer(modifier = Modifier.height(100.dp))
      }

  /**
   * The RowScope receiver matches the content slot of Material 3 buttons, so this label can be
   * passed straight in as a button's content.
   */
  internal val deleteConfirmButtonLabel: @Composable RowScope.() -> Unit =
      {
        Text(text = stringResource(R.string.delete))
      }

  internal val deleteCancelButtonLabel: @Composable RowScope.() -> Unit =
      {
        Text(text = stringResource(R.string.cancel))
      }

  /**
   * Same icon and error tint as deleteMenuIcon, but kept as its own instance for the dialog.
   */
  internal val deleteDialogIcon: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.Delete,
          contentDescription = null,
          tint = MaterialTheme.colorScheme.error,
        )
      }

  internal val deleteDialogTitle: @Composable () -> Unit =
      {
        Text(text = stringResource(R.string.announce_delete_title))
      }

  internal val clearAllConfirmButtonLabel: @Composable RowScope.() -> Unit =
      {
        Text(text = stringResource(R.string.announce_clear_all_confirm))
      }

  internal val clearAllCancelButtonLabel: @Composable RowScope.() -> Unit =
      {
        Text(text = stringResource(R.string.cancel))
      }

  internal val clearAllDialogIcon: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.DeleteSweep,
          contentDescription = null,
          tint = MaterialTheme.colorScheme.error,
        )
      }

  internal val clearAllDialogTitle: @Composable () -> Unit =
      {
        Text(text = stringResource(R.string.announce_clear_all_title))
      }

  /**
   * Body text for the clear-all dialog; its wording comes entirely from the string resource, so
   * changing it needs no code change.
   */
  internal val clearAllDialogText: @Composable () -> Unit =
      {
        Text(text = stringResource(R.string.announce_clear_all_body))
      }
}
