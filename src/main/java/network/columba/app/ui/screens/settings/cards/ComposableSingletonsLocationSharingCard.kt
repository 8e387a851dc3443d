package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import network.columba.app.R

/**
 * Extracted composable singleton.
 */
object ComposableSingletonsLocationSharingCard {
    /**
     * Content of the OutlinedButton at LocationSharingCard.kt:332.
     */
    internal val stopAllButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text(text = stringResource(R.string.settings_location_stop_all))
        }

    /**
     * Content of the TextButton at LocationSharingCard.kt:365.
     */
    internal val stopButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text(text = stringResource(R.string.settings_location_stop))
        }

    /**
     * Title content at LocationSharingCard.kt:415.
     */
    internal val durationDialogTitle: @Composable () -> Unit =
        {
            Text(text = stringResource(R.string.settings_location_duration_dialog_title))
        }

    /**
     * Content of the TextButton at LocationSharingCard.kt:444.
     */
    internal val durationDoneButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text(text = stringResource(R.string.settings_location_done))
        }

    /**
     * Title content at LocationSharingCard.kt:473.
     */
    internal val precisionDialogTitle: @Composable () -> Unit =
        {
            Text(text = stringResource(R.string.settings_location_precision_dialog_title))
        }

    /**
     * Content of the TextButton at LocationSharingCard.kt:494.
     */
    internal val precisionDoneButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text(text = stringResource(R.string.settings_location_done))
        }

    /**
     * Title content at LocationSharingCard.kt:1186.
     */
    internal val selectAllowedTitle: @Composable () -> Unit =
        {
            Text(text = stringResource(R.string.settings_location_select_allowed_title))
        }

    /**
     * Edit icon at LocationSharingCard.kt:1105.
     */
    internal val editAllowedIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Edit,
                contentDescription = stringResource(R.string.settings_location_edit_allowed_cd),
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }

    /**
     * Search contacts text at LocationSharingCard.kt:1203.
     */
    internal val searchContactsText: @Composable () -> Unit =
        {
            Text(text = stringResource(R.string.settings_location_search_contacts))
        }

    /**
     * Content of the Button at LocationSharingCard.kt:1244.
     */
    internal val doneButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text(text = stringResource(R.string.settings_location_done))
        }

    /**
     * Content of the TextButton at LocationSharingCard.kt:1249.
     */
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text(text = stringResource(R.string.settings_location_cancel))
        }

    /**
     * Title content at LocationSharingCard.kt:1385.
     */
    internal val selectGroupHostTitle: @Composable () -> Unit =
        {
            Text(text = stringResource(R.string.settings_location_select_group_host_title))
        }

    /**
     * Content of the TextButton at LocationSharingCard.kt:1487.
     */
    internal val groupHostCancelButtonLabel: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(R.string.settings_location_cancel)) }
}
