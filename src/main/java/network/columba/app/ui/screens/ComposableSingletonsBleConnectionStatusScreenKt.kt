/*
 * Holds fixed composable lambdas for a Bluetooth connection screen's title, toolbar icons, button
 * contents, an info row and a list trailer, each built once as a property of a singleton object.
 * Callers can then pass the same lambda instance into slot parameters instead of building a new
 * one on each recomposition. The receiver type of each lambda decides which slot it fits: RowScope
 * for button contents, ColumnScope for the info body and LazyItemScope for a lazy-list item. Text
 * is read through stringResource when the lambda composes, so it follows the current locale.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.BluetoothDisabled
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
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
 * Shared composable lambdas used by the BLE connection status screen.
 */
@Suppress("ObjectPropertyName", "TestFunctionName")
public object ComposableSingletonsBleConnectionStatusScreenKt {
    internal val bleConnectionsTitle: @Composable () -> Unit = @Composable { Text(stringResource(R.string.identity_ble_connections)) }

    /**
     * The content description comes from R.string.back, so accessibility services announce this
     * icon-only button.
     */
    internal val backIcon: @Composable () -> Unit = @Composable { Icon(Icons.Default.ArrowBack, stringResource(R.string.back)) }

    internal val refreshIcon: @Composable () -> Unit = @Composable { Icon(Icons.Default.Refresh, stringResource(R.string.iface_refresh)) }

    /**
     * Icon, 8dp spacer, then label. The icon's description is null because the label beside it
     * already names the action.
     */
    internal val turnOnBluetoothButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Icon(Icons.Default.Bluetooth, null)
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.identity_turn_on))
    }

    /**
     * The ColumnScope receiver means this can only go into a column-style content slot. The row
     * inside adds its own 16dp padding.
     */
    internal val enableBluetoothInfoContent: @Composable ColumnScope.() -> Unit = @Composable {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Icon and text both use onSecondaryContainer so they stay readable on a
            // secondaryContainer surface. If the enclosing container's color changes, these colors
            // should change with it.
            Icon(
                Icons.Default.Info,
                null,
                tint = MaterialTheme.colorScheme.onSecondaryContainer,
            )
            Text(
                stringResource(R.string.ble_status_enable_bt_description),
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

    internal val bluetoothSettingsButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Icon(Icons.Default.Settings, null)
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.identity_bluetooth_settings))
    }

    /**
     * Adds 16dp after the last list item so it does not sit flush against the list's bottom edge.
     */
    internal val listBottomSpacer: @Composable LazyItemScope.() -> Unit = @Composable { Spacer(Modifier.height(16.dp)) }

    internal val retryButtonLabel: @Composable RowScope.() -> Unit = @Composable { Text(stringResource(R.string.call_history_retry)) }

    /**
     * Same icon, spacer and label layout as the other button contents. The icon stays undescribed
     * for accessibility.
     */
    internal val disconnectButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Icon(Icons.Default.BluetoothDisabled, null)
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.ble_status_disconnect))
    }
}
