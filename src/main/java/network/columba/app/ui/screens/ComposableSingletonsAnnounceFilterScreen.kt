/*
 * Defines fixed Compose content lambdas for the announce filter screen: the top bar title and back
 * icon, a hosting-paused notice, the add-custom button, and the titles, labels and buttons of two
 * dialogs. Each lambda only renders a localized string resource, sometimes with a Material icon,
 * and captures no state, so one instance can be passed as a slot wherever needed. The ColumnScope
 * and RowScope receivers match slots that expect those scopes.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import network.columba.app.R

internal val announceFilterTitle: @Composable (() -> Unit) = {
    Text(
        text = stringResource(R.string.settings_announce_filter_title)
    )
}

/**
 * The content description comes from a string resource so screen readers announce the back action,
 * since the arrow vector carries no text.
 */
internal val navigateUpIcon: @Composable (() -> Unit) = {
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = stringResource(R.string.navigate_up)
    )
}

/**
 * Uses the onErrorContainer color, so it stays readable only when its container uses the
 * errorContainer background.
 */
internal val hostingPausedNotice: @Composable ((ColumnScope.() -> Unit)) = {
    Text(
        text = stringResource(R.string.settings_announce_filter_hosting_paused),
        modifier = Modifier.padding(12.dp),
        color = MaterialTheme.colorScheme.onErrorContainer,
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * The icon's contentDescription is null because the Text beside it already labels the button, and
 * an 18 dp icon with a 4 dp spacer keeps both grouped.
 */
internal val addCustomButtonContent: @Composable (RowScope.() -> Unit) = {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(4.dp))
    Text(
        text = stringResource(R.string.settings_announce_filter_custom_add)
    )
}

internal val hopsDialogTitle: @Composable (() -> Unit) = {
    Text(
        text = stringResource(R.string.settings_announce_filter_hops_dialog_title)
    )
}

internal val hopsLabel: @Composable (() -> Unit) = {
    Text(
        text = stringResource(R.string.settings_announce_filter_hops)
    )
}

internal val applyButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.settings_announce_filter_action_apply)
    )
}

/**
 * Renders the same cancel string as cancelAddButtonContent, so editing that resource changes both
 * buttons.
 */
internal val cancelButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.cancel)
    )
}

/**
 * Shares its string with addCustomButtonContent, so this title and that button label always match.
 */
internal val addCustomDialogTitle: @Composable (() -> Unit) = {
    Text(
        text = stringResource(R.string.settings_announce_filter_custom_add)
    )
}

internal val addButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.settings_announce_filter_action_add)
    )
}

internal val cancelAddButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.cancel)
    )
}

internal val addLabel: @Composable (() -> Unit) = {
    Text(
        text = stringResource(R.string.settings_announce_filter_add_label)
    )
}
