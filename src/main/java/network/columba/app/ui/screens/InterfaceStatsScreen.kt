package network.columba.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import network.columba.app.R
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.ui.screens.rnode.khz
import network.columba.app.viewmodel.InterfaceStatsViewModel

/**
 * One interface (route argument "interfaceId": Long): state, traffic, connection and radio
 * settings, an on/off switch and, for TCP clients and RNodes, the way to their editor.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InterfaceStatsScreen(
    onBackClick: () -> Unit,
    onEditTcpClient: (interfaceId: Long) -> Unit,
    onEditRNode: (interfaceId: Long) -> Unit,
    viewModel: InterfaceStatsViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val config = state.config
    val id = state.interfaceId
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(config?.name ?: stringResource(R.string.iface_stats_title)) },
                navigationIcon = { IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) } },
                actions = {
                    if (id != null && (config is InterfaceConfig.TCPClient || config is InterfaceConfig.RNode)) {
                        IconButton(onClick = { if (config is InterfaceConfig.TCPClient) onEditTcpClient(id) else onEditRNode(id) }) {
                            Icon(Icons.Filled.Edit, stringResource(R.string.iface_stats_edit))
                        }
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            state.error?.let { Text(it.resolve(LocalContext.current), color = MaterialTheme.colorScheme.error) }
            if (state.notFound) {
                Text(stringResource(R.string.iface_stats_not_found))
                TextButton(onClick = onBackClick) { Text(stringResource(R.string.iface_stats_go_back)) }
            }
            if (config != null) {
                StatsCard(stringResource(R.string.iface_stats_status)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            stringResource(
                                when {
                                    !config.enabled -> R.string.iface_stats_badge_disabled
                                    state.online == true -> R.string.iface_stats_badge_online
                                    state.online == false -> R.string.iface_stats_badge_offline
                                    else -> R.string.iface_stats_badge_connecting
                                },
                            ),
                            modifier = Modifier.weight(1f),
                        )
                        Switch(checked = config.enabled, onCheckedChange = viewModel::setEnabled)
                    }
                    StatLine(R.string.iface_stats_type, interfaceSummary(config))
                    StatLine(R.string.iface_stats_mode, config.mode)
                    state.rssi?.let { StatLine(R.string.iface_stats_rssi, "$it dBm") }
                }
                StatsCard(stringResource(R.string.iface_stats_traffic)) {
                    StatLine(R.string.iface_stats_received, formatBytes(state.rxBytes))
                    StatLine(R.string.iface_stats_transmitted, formatBytes(state.txBytes))
                }
                when (config) {
                    is InterfaceConfig.TCPClient ->
                        StatsCard(stringResource(R.string.iface_stats_connection)) {
                            StatLine(R.string.iface_stats_server, "${config.targetHost}:${config.targetPort}")
                            config.networkName?.let { StatLine(R.string.iface_field_ifac_network_name, it) }
                        }
                    is InterfaceConfig.TCPServer ->
                        StatsCard(stringResource(R.string.iface_stats_connection)) {
                            StatLine(R.string.iface_stats_host, config.listenIp)
                            StatLine(R.string.iface_stats_listen_port, config.listenPort.toString())
                        }
                    is InterfaceConfig.RNode ->
                        StatsCard(stringResource(R.string.iface_stats_radio_settings)) {
                            StatLine(R.string.iface_stats_device, config.targetDeviceName)
                            StatLine(R.string.iface_stats_frequency, "%.3f MHz".format(config.frequency / 1_000_000.0))
                            StatLine(R.string.iface_stats_bandwidth, "${khz(config.bandwidth)} kHz")
                            StatLine(R.string.iface_stats_spreading_factor, config.spreadingFactor.toString())
                            StatLine(R.string.iface_stats_coding_rate, "4/${config.codingRate}")
                            StatLine(R.string.iface_stats_tx_power, "${config.txPower} dBm")
                        }
                    else -> Unit
                }
            }
        }
    }
}

@Composable
private fun StatsCard(
    title: String,
    content: @Composable () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            content()
        }
    }
}

@Composable
private fun StatLine(
    label: Int,
    value: String,
) {
    Row {
        Text(stringResource(label), style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
        Text(value, style = MaterialTheme.typography.bodyMedium)
    }
}
