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
    val `lambda$_1711726604`: @Composable () -> Unit = {
        Text(stringResource(R.string.identity_network_status))
    }

    /**
     * This control shows only an icon, so the string resource is its only accessible label.
     */
    val `lambda$_1941651308`: @Composable () -> Unit = {
        Icon(
            Icons.Default.ArrowBack,
            stringResource(R.string.back)
        )
    }

    /**
     * This icon has no text beside it, so it carries its own description for screen readers. It is
     * tinted onSurfaceVariant instead of taking the surrounding content color.
     */
    val `lambda$2063305113`: @Composable () -> Unit = {
        Icon(
            Icons.Default.Settings,
            stringResource(R.string.identity_manage_interfaces),
            Modifier.size(20.dp),
            MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    val `lambda$_624569959`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.identity_ok))
    }

    /**
     * The icon has no content description because the text beside it already labels the button.
     * RowScope places the icon, gap and text left to right.
     */
    val `lambda$547588060`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Send, null)
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.identity_send_test_announce))
    }

    val `lambda$909222954`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.identity_dismiss))
    }

    val `lambda$2068602867`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.identity_dismiss))
    }

    val `lambda$469778744`: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Settings,
            null,
            Modifier.size(18.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.identity_bluetooth_settings))
    }

    /**
     * The text comes first so the arrow sits after the label. The arrow is decorative, so it has
     * no description.
     */
    val `lambda$1283555441`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.identity_view_details_caps))
        Icon(
            Icons.Default.ArrowForward,
            null,
            Modifier.size(16.dp)
        )
    }

    val `lambda$421980216`: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Bluetooth,
            null,
            Modifier.size(18.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.identity_turn_on))
    }

    val `lambda$437415711`: @Composable () -> Unit = {
        Text(stringResource(R.string.identity_qr_title))
    }

    /**
     * This close control shows only an icon, so its description is the only label read aloud.
     */
    val `lambda$620929663`: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            stringResource(R.string.identity_qr_close)
        )
    }

    val `lambda$572987876`: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Share,
            null,
            Modifier.size(18.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.identity_share))
    }

    val `lambda$_223311070`: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.QrCodeScanner,
            null,
            Modifier.size(18.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.identity_scan))
    }

    /**
     * This has the same icon, label and 20.dp size as the lambda that follows.
     */
    val `lambda$226453431`: @Composable () -> Unit = {
        Icon(
            Icons.Default.ContentCopy,
            stringResource(R.string.identity_copy),
            Modifier.size(20.dp)
        )
    }

    val `lambda$_1166479978`: @Composable () -> Unit = {
        Icon(
            Icons.Default.ContentCopy,
            stringResource(R.string.identity_copy),
            Modifier.size(20.dp)
        )
    }

    /**
     * The gap here is 4.dp, narrower than the 8.dp used by the other icon-and-label rows.
     */
    val `lambda$178173746`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Close, null)
        Spacer(Modifier.width(4.dp))
        Text(stringResource(R.string.identity_shutdown))
    }

    val `lambda$919846192`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Send, null)
        Spacer(Modifier.width(4.dp))
        Text(stringResource(R.string.identity_restart))
    }

    /**
     * This shutdown label is text only, without the Close icon used in the row above.
     */
    val `lambda$_1284637645`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.identity_shutdown))
    }

    val `lambda$2087162225`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    /**
     * Title of the shutdown-service dialog. The body text follows.
     */
    val `lambda$_1514083828`: @Composable () -> Unit = {
        Text(
            stringResource(
                R.string.identity_shutdown_service_title
            )
        )
    }

    val `lambda$171816107`: @Composable () -> Unit = {
        Text(
            stringResource(
                R.string.identity_shutdown_service_body
            )
        )
    }
}
