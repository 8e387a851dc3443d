package network.columba.app.ui.screens

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import network.columba.app.R
import network.columba.app.viewmodel.BleConnectionInfo
import network.columba.app.viewmodel.BleConnectionsViewModel

private typealias BleSingletons = ComposableSingletonsBleConnectionStatusScreenKt

/** The BLE peers of the mesh interface, or what to do while Bluetooth is off. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BleConnectionStatusScreen(
    onBackClick: () -> Unit,
    viewModel: BleConnectionsViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = BleSingletons.bleConnectionsTitle,
                navigationIcon = { IconButton(onClick = onBackClick, content = BleSingletons.backIcon) },
                actions = { IconButton(onClick = viewModel::refresh, content = BleSingletons.refreshIcon) },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            when {
                !state.bluetoothEnabled ->
                    item {
                        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                            Text(stringResource(R.string.ble_status_turn_on_bluetooth_hint), style = MaterialTheme.typography.titleMedium)
                            Card(
                                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
                                content = BleSingletons.enableBluetoothInfoContent,
                            )
                            Button(
                                onClick = { context.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) },
                                modifier = Modifier.fillMaxWidth(),
                                content = BleSingletons.turnOnBluetoothButtonContent,
                            )
                            OutlinedButton(
                                onClick = { context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) },
                                modifier = Modifier.fillMaxWidth(),
                                content = BleSingletons.bluetoothSettingsButtonContent,
                            )
                        }
                    }
                state.error != null ->
                    item {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text(state.error!!.resolve(context), color = MaterialTheme.colorScheme.error)
                            Button(onClick = viewModel::refresh, content = BleSingletons.retryButtonLabel)
                        }
                    }
                state.connections.isEmpty() && !state.isLoading ->
                    item {
                        Column {
                            Text(stringResource(R.string.ble_status_no_active_connections), style = MaterialTheme.typography.titleMedium)
                            Text(stringResource(R.string.ble_status_peers_appear_hint), style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                else -> {
                    items(state.connections, key = { it.address }) { BleConnectionCard(it) }
                    item(content = BleSingletons.listBottomSpacer)
                }
            }
        }
    }
}

@Composable
private fun BleConnectionCard(connection: BleConnectionInfo) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(connection.name ?: connection.identityHash ?: connection.address, style = MaterialTheme.typography.titleMedium)
            Text("${stringResource(R.string.ble_status_mac_address)}: ${connection.address}", style = MaterialTheme.typography.bodySmall)
            connection.identityHash?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            Text(
                if (connection.connectionType == "both") stringResource(R.string.ble_status_type_both) else connection.connectionType,
                style = MaterialTheme.typography.labelMedium,
            )
            Text(signalLabel(connection.rssi), style = MaterialTheme.typography.bodySmall)
            Text("${stringResource(R.string.ble_status_data_received)}: ${formatBytes(connection.bytesReceived)}", style = MaterialTheme.typography.bodySmall)
            Text("${stringResource(R.string.ble_status_data_sent)}: ${formatBytes(connection.bytesSent)}", style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** The signal quality names RSSI bands of -60, -75 and -90 dBm. */
@Composable
private fun signalLabel(rssi: Int?): String =
    when {
        rssi == null -> stringResource(R.string.ble_status_signal_unavailable)
        rssi >= -60 -> "${stringResource(R.string.ble_status_signal_excellent)} ($rssi dBm)"
        rssi >= -75 -> "${stringResource(R.string.ble_status_signal_good)} ($rssi dBm)"
        rssi >= -90 -> "${stringResource(R.string.ble_status_signal_fair)} ($rssi dBm)"
        else -> "${stringResource(R.string.ble_status_signal_poor)} ($rssi dBm)"
    }
