/*
 * Holds reusable composable lambdas for titles, icons, button contents, dialog texts and an
 * empty-state panel, each stored once as a val on a singleton object. Because each val is one
 * lambda instance, callers passing it into Compose slot parameters give the same reference on
 * every recomposition. All text is read through stringResource when the lambda runs, so it follows
 * the current locale and configuration. Lambdas typed with a RowScope receiver fit button content
 * slots, and the ColumnScope one fits column-based content slots.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import network.columba.app.R

/**
 * Shared composable lambdas used by the discovered interfaces screen.
 */
internal object DiscoveredInterfacesScreenSingletons {
    /**
     * The string is resolved when the lambda is composed, not when the object is initialized, so
     * it picks up configuration changes.
     */
    internal val discoveredInterfacesTitle: @Composable () -> Unit = { Text(stringResource(R.string.iface_disc_title)) }

    /**
     * The AutoMirrored variant is flipped horizontally in right-to-left layouts, so the arrow
     * points toward the start edge.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back),
        )
    }

    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = stringResource(R.string.iface_refresh),
        )
    }

    /**
     * Emits no UI; it fills a slot that takes a non-null composable while drawing nothing there.
     */
    internal val emptyYggdrasilDismissButton: @Composable () -> Unit = {}

    internal val emptyI2pDismissButton: @Composable () -> Unit = {}

    /**
     * The RowScope receiver matches the content parameter of Material button composables, so this
     * can be passed directly as button content.
     */
    internal val applyChangesButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.discovery_apply_changes))
    }

    internal val autoconnectModeLabel: @Composable () -> Unit = { Text(stringResource(R.string.autoconnect_mode_label)) }

    internal val clearFiltersButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.iface_disc_clear_filters)) }

    internal val searchPlaceholder: @Composable () -> Unit = { Text(stringResource(R.string.iface_disc_search_placeholder)) }

    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = null,
        )
    }

    /**
     * Unlike the search icon, this one carries a description, so screen readers announce it.
     */
    internal val clearSearchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.iface_disc_clear_search),
        )
    }

    internal val ifacOnlyChipLabel: @Composable () -> Unit = { Text(stringResource(R.string.iface_disc_ifac_only_chip)) }

    /**
     * Fixed at 16dp, smaller than the default icon size, so it fits inside a chip.
     */
    internal val ifacOnlyChipIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Lock,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
    }

    /**
     * Shares the RowScope button-slot shape with the apply and clear-filters labels.
     */
    internal val clearSearchButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.iface_clear)) }

    // Empty state shown when no interfaces have been discovered
    internal val emptyStateContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 48dp icon is decorative (null description); the two texts below carry the
            // meaning, all tinted onSurfaceVariant.
            Icon(
                imageVector = Icons.Filled.Settings,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Spacing is 16dp between icon and title, then 8dp between title and description.
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.iface_disc_empty_title),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // copy(alpha = 0.7f) replaces the colour's alpha with 0.7 rather than multiplying it,
            // so the description renders lighter than the title.
            Text(
                text = stringResource(R.string.iface_disc_empty_desc),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
            )
        }
    }

    /**
     * Uses the same string resource as i2pOkButtonLabel; the two are separate instances with
     * identical output.
     */
    internal val yggdrasilOkButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.iface_ok)) }

    internal val yggdrasilDialogTitle: @Composable () -> Unit = { Text(stringResource(R.string.iface_disc_yggdrasil_title)) }

    internal val yggdrasilDialogText: @Composable () -> Unit = { Text(stringResource(R.string.iface_disc_yggdrasil_body)) }

    internal val i2pOkButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.iface_ok)) }

    internal val i2pDialogTitle: @Composable () -> Unit = { Text(stringResource(R.string.iface_disc_i2p_title)) }

    internal val i2pDialogText: @Composable () -> Unit = { Text(stringResource(R.string.iface_disc_i2p_body)) }

    /**
     * Like the empty dismiss buttons, these draw nothing in the dialog icon slot.
     */
    internal val emptyYggdrasilIcon: @Composable () -> Unit = {}

    internal val emptyI2pIcon: @Composable () -> Unit = {}

    /**
     * Inside RowScope the 18dp icon, an 8dp spacer and the label lay out left to right in the
     * button's row.
     */
    internal val addToConfigButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(stringResource(R.string.iface_disc_add_to_config))
    }

    internal val copyParamsButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.ContentCopy,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(stringResource(R.string.iface_disc_copy_params))
    }

    /**
     * The antenna icon comes from the lucide icon library's drawable resources via vectorResource,
     * not from Material icons; the size and spacing match the other two button contents.
     */
    internal val useForRNodeButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(com.composables.icons.lucide.R.drawable.lucide_ic_antenna),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(stringResource(R.string.iface_disc_use_for_rnode))
    }
}
