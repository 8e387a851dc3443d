/*
 * Supplies ready-made Compose content lambdas for the identity screen's titles, icons, button
 * bodies and shutdown dialog, held as vals of one object. Each lambda is built once, when the
 * object is first used, so every caller passing it into a slot gets the same instance on each
 * recomposition. Lambdas typed with a RowScope receiver fit button content slots, and the plain
 * ones fit title, icon and text slots. Strings and theme colours are read inside the lambdas, so
 * they are resolved at composition time rather than when the object is created.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import network.columba.app.R

// Shared composable content used by the identity screen's app bar, buttons and dialogs.
internal object IdentityScreenSingletons {
    val networkStatusTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.identity_network_status))
    }

    /**
     * This icon gets a content description because no text sits beside it to name its action for
     * accessibility services.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.ArrowBack,
            stringResource(R.string.back)
        )
    }

    /**
     * The size is fixed at 20.dp and the tint comes from the current theme's onSurfaceVariant,
     * read on each composition, so it follows theme changes.
     */
    val manageInterfacesIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Settings,
            stringResource(R.string.identity_manage_interfaces),
            Modifier.size(20.dp),
            MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * The RowScope receiver means this can only be invoked inside a Row-like scope, such as a
     * button's content slot.
     */
    val testAnnounceOkButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.identity_ok))
    }

    /**
     * The icon's content description is null because the text that follows already labels the
     * button, and the 8.dp spacer separates the two.
     */
    val sendTestAnnounceButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Send, null)
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.identity_send_test_announce))
    }

    val failedInterfaceDismissButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.identity_dismiss))
    }

    /**
     * Its content is the same as the failed-interface dismiss label, but it is kept as a separate
     * val so either can change alone.
     */
    val bluetoothBannerDismissButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.identity_dismiss))
    }

    val bluetoothSettingsButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Settings,
            null,
            Modifier.size(18.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.identity_bluetooth_settings))
    }

    /**
     * The text comes before the arrow with no spacer, so the 16.dp arrow sits directly after the
     * label.
     */
    val viewDetailsButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.identity_view_details_caps))
        Icon(
            Icons.Default.ArrowForward,
            null,
            Modifier.size(16.dp)
        )
    }

    val turnOnBluetoothButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Bluetooth,
            null,
            Modifier.size(18.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.identity_turn_on))
    }

    val qrTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.identity_qr_title))
    }

    /**
     * The close icon carries a description because it appears without text.
     */
    val qrCloseIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            stringResource(R.string.identity_qr_close)
        )
    }

    val shareButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Share,
            null,
            Modifier.size(18.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.identity_share))
    }

    val scanButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.QrCodeScanner,
            null,
            Modifier.size(18.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.identity_scan))
    }

    val copyIdentityHashIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.ContentCopy,
            stringResource(R.string.identity_copy),
            Modifier.size(20.dp)
        )
    }

    /**
     * This matches copyIdentityHashIcon exactly, and both carry the same copy description so
     * screen readers announce either one.
     */
    val copyDestinationHashIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.ContentCopy,
            stringResource(R.string.identity_copy),
            Modifier.size(20.dp)
        )
    }

    /**
     * These two buttons use a 4.dp gap instead of the 8.dp gap used by the other icon-and-text
     * buttons, which keeps them narrower.
     */
    val shutdownButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Close, null)
        Spacer(Modifier.width(4.dp))
        Text(stringResource(R.string.identity_shutdown))
    }

    val restartButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Send, null)
        Spacer(Modifier.width(4.dp))
        Text(stringResource(R.string.identity_restart))
    }

    val shutdownConfirmButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.identity_shutdown))
    }

    val shutdownCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    /**
     * The title and body are separate lambdas so they can fill the title and text slots of a
     * dialog.
     */
    val shutdownDialogTitle: @Composable () -> Unit = {
        Text(
            stringResource(
                R.string.identity_shutdown_service_title
            )
        )
    }

    val shutdownDialogText: @Composable () -> Unit = {
        Text(
            stringResource(
                R.string.identity_shutdown_service_body
            )
        )
    }
}
