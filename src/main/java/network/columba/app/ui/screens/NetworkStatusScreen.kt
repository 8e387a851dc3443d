/*
 * Shows the network stack's state for the active identity and lets the user act on it, all driven
 * by DebugViewModel. The screen collects five flows from the view model as lifecycle-aware state,
 * keeps dialog and banner flags in local remembered state, and draws a column of cards through
 * StatusCard and CopyRow. Test announce and restart call view model methods directly. Shutdown,
 * interface details and the QR link instead set a local flag, and a dialog drawn after the
 * Scaffold then opens. Titles, icons and button contents come from IdentityScreenCs, and the
 * Bluetooth banner depends on the platform check in bluetoothEnabled.
 */
package network.columba.app.ui.screens

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import network.columba.app.R
import network.columba.app.ui.components.QrCodeImage
import network.columba.app.viewmodel.DebugViewModel
import network.columba.app.viewmodel.InterfaceInfo

/**
 * Alias under which IdentityScreenSingletons is used throughout the screen for titles, icons and
 * button contents.
 */
private typealias IdentityScreenCs = IdentityScreenSingletons

/**
 * Network status: the stack's state, the active identity's hashes and QR code, the running
 * interfaces, a test announce, and shutting down or restarting the stack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IdentityScreen(
    onBackClick: () -> Unit,
    onManageInterfaces: () -> Unit,
    onBleConnectionsClick: () -> Unit,
    onScanQrCode: () -> Unit,
    viewModel: DebugViewModel = hiltViewModel(),
) {
    // Each flow is collected only while the lifecycle is at least STARTED, and the screen
    // recomposes whenever any of these values changes.
    val status by viewModel.networkStatus.collectAsStateWithLifecycle()
    val identity by viewModel.activeIdentity.collectAsStateWithLifecycle()
    val publicKey by viewModel.activePublicKey.collectAsStateWithLifecycle()
    val interfaces by viewModel.interfaces.collectAsStateWithLifecycle()
    val announceResult by viewModel.testAnnounceResult.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // These flags live in remember only, so they reset when the screen leaves composition. showQr
    // drives the QR dialog, confirmShutdown the shutdown dialog, failedInterface the interface
    // details dialog, and bluetoothBannerDismissed the Bluetooth card.
    var showQr by remember { mutableStateOf(false) }
    var confirmShutdown by remember { mutableStateOf(false) }
    var failedInterface by remember { mutableStateOf<InterfaceInfo?>(null) }
    var bluetoothBannerDismissed by remember { mutableStateOf(false) }
    // Matching is a case-insensitive substring test on the interface type, so a type such as
    // "AndroidBle" counts as BLE; the same test at the interface rows decides which rows get a
    // details button.
    val hasBle = interfaces.any { it.type.contains("BLE", ignoreCase = true) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = IdentityScreenCs.networkStatusTitle,
                navigationIcon = { IconButton(onClick = onBackClick, content = IdentityScreenCs.backIcon) },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The status line is the plain toString of networkStatus; the identity rows below it
            // appear only while an active identity exists, otherwise the card shows just that
            // line.
            StatusCard(stringResource(R.string.identity_reticulum_status)) {
                Text(status.toString())
                identity?.let { current ->
                    CopyRow(stringResource(R.string.identity_hash), current.identityHash, IdentityScreenCs.copyIdentityHashIcon) {
                        // Copies the exact hash string shown in the row; the destination row below
                        // does the same for its own hash.
                        clipboard.setText(AnnotatedString(current.identityHash))
                    }
                    CopyRow(stringResource(R.string.identity_destination_hash), current.destinationHash, IdentityScreenCs.copyDestinationHashIcon) {
                        clipboard.setText(AnnotatedString(current.destinationHash))
                    }
                    // Only sets the flag; the dialog itself is drawn after the Scaffold and also
                    // requires identity to still be non-null there.
                    OutlinedButton(onClick = { showQr = true }) { Text(stringResource(R.string.identity_view_qr_code)) }
                }
            }
            // The banner needs all three conditions: a BLE interface in the list, no dismissal
            // yet, and the adapter reported off. bluetoothEnabled is called on each recomposition,
            // so the card disappears on the first recomposition after Bluetooth is turned on.
            if (hasBle && !bluetoothBannerDismissed && !bluetoothEnabled(context)) {
                StatusCard(stringResource(R.string.identity_interface_offline)) {
                    // FLAG_ACTIVITY_NEW_TASK is added because LocalContext need not be an
                    // Activity, and starting an activity from a non-Activity context requires it.
                    Button(
                        onClick = { context.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) },
                        content = IdentityScreenCs.turnOnBluetoothButtonContent,
                    )
                    OutlinedButton(
                        onClick = { context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) },
                        content = IdentityScreenCs.bluetoothSettingsButtonContent,
                    )
                    // Dismissal only hides the card locally; it changes neither the interfaces nor
                    // the Bluetooth state.
                    TextButton(onClick = { bluetoothBannerDismissed = true }, content = IdentityScreenCs.bluetoothBannerDismissButtonLabel)
                }
            }
            // The count is appended after the localized title, so three interfaces give a title
            // ending in " (3)".
            StatusCard(
                title = stringResource(R.string.identity_network_interfaces_count) + " (${interfaces.size})",
                action = { IconButton(onClick = onManageInterfaces, content = IdentityScreenCs.manageInterfacesIcon) },
            ) {
                // An empty list shows a single placeholder line, and the forEach below then draws
                // nothing.
                if (interfaces.isEmpty()) Text(stringResource(R.string.identity_no_interfaces_configured))
                interfaces.forEach { iface ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable(enabled = !iface.online) { failedInterface = iface },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Weight makes the name column take the free width, pushing any details
                        // button to the row's end.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(iface.name, style = MaterialTheme.typography.bodyLarge)
                            Text(
                                stringResource(if (iface.online) R.string.identity_iface_online else R.string.identity_interface_offline),
                                color = if (iface.online) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        // BLE interfaces get a button that leaves the screen through
                        // onBleConnectionsClick, whether the interface is online or not.
                        if (iface.type.contains("BLE", ignoreCase = true)) {
                            TextButton(onClick = onBleConnectionsClick, content = IdentityScreenCs.viewDetailsButtonContent)
                        }
                    }
                }
            }
            StatusCard(stringResource(R.string.identity_test_actions)) {
                // The outcome is not read here; it arrives through testAnnounceResult and is shown
                // in the dialog after the Scaffold.
                Button(onClick = viewModel::sendTestAnnounce, content = IdentityScreenCs.sendTestAnnounceButtonContent)
            }
            StatusCard(stringResource(R.string.identity_service_control)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Shutdown only opens a confirmation dialog, while restart on the next line
                    // calls the view model at once.
                    OutlinedButton(onClick = { confirmShutdown = true }, content = IdentityScreenCs.shutdownButtonContent)
                    Button(onClick = viewModel::restartService, content = IdentityScreenCs.restartButtonContent)
                }
            }
        }
    }

    // The dialog stays up for as long as testAnnounceResult holds a value, and both the outside
    // tap and OK call clearTestAnnounceResult. On success the text is the hex hash, otherwise it
    // is the error, and a null in the chosen field shows as empty text.
    announceResult?.let { result ->
        AlertDialog(
            onDismissRequest = viewModel::clearTestAnnounceResult,
            title = {
                Text(stringResource(if (result.success) R.string.identity_test_announce_sent else R.string.identity_error_sending_announce))
            },
            text = { Text((if (result.success) result.hexHash else result.error).orEmpty(), fontFamily = FontFamily.Monospace) },
            confirmButton = { TextButton(onClick = viewModel::clearTestAnnounceResult, content = IdentityScreenCs.testAnnounceOkButtonLabel) },
        )
    }
    // The text is the interface's own error message when it has one, otherwise the generic offline
    // details string; closing either way sets the state back to null.
    failedInterface?.let { iface ->
        AlertDialog(
            onDismissRequest = { failedInterface = null },
            title = { Text(iface.name) },
            text = {
                Text(iface.error ?: stringResource(if (iface.error != null) R.string.identity_iface_failed_details else R.string.identity_iface_offline_details))
            },
            confirmButton = { TextButton(onClick = { failedInterface = null }, content = IdentityScreenCs.failedInterfaceDismissButtonLabel) },
        )
    }
    // Confirming clears the flag before shutdownService runs, so the dialog closes in the same
    // step; cancel or an outside tap only clears the flag.
    if (confirmShutdown) {
        AlertDialog(
            onDismissRequest = { confirmShutdown = false },
            title = IdentityScreenCs.shutdownDialogTitle,
            text = IdentityScreenCs.shutdownDialogText,
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmShutdown = false
                        viewModel.shutdownService()
                    },
                    content = IdentityScreenCs.shutdownConfirmButtonLabel,
                )
            },
            dismissButton = { TextButton(onClick = { confirmShutdown = false }, content = IdentityScreenCs.shutdownCancelButtonLabel) },
        )
    }
    // identity is a delegated property, which Kotlin cannot smart-cast, so it is copied to a local
    // value before the null check.
    val current = identity
    if (showQr && current != null) {
        val link = "lxma://" + current.destinationHash + (publicKey?.let { key -> ":$key" } ?: "")
        // The confirm slot shares the link as text. The dismiss slot closes this dialog before
        // calling onScanQrCode, so no dialog is left behind when the scanner opens.
        AlertDialog(
            onDismissRequest = { showQr = false },
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Weight lets the title fill the row so the close icon sits at its end.
                    Column(modifier = Modifier.weight(1f)) { IdentityScreenCs.qrTitle() }
                    IconButton(onClick = { showQr = false }, content = IdentityScreenCs.qrCloseIcon)
                }
            },
            text = {
                Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
                    // The QR code encodes the same link that the share button sends, so scanning
                    // and sharing hand over identical text.
                    QrCodeImage(data = link, size = 220.dp)
                    Text(stringResource(R.string.identity_scan_to_add), style = MaterialTheme.typography.bodySmall)
                }
            },
            confirmButton = {
                TextButton(
                    onClick = { shareText(context, link, context.getString(R.string.identity_share_chooser)) },
                    content = IdentityScreenCs.shareButtonContent,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showQr = false
                        onScanQrCode()
                    },
                    content = IdentityScreenCs.scanButtonContent,
                )
            },
        )
    }
}

/**
 * Card with a title row and content under it; the title takes the free width so the optional
 * action, empty by default, sits at the right end.
 */
@Composable
private fun StatusCard(
    title: String,
    action: @Composable () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                action()
            }
            content()
        }
    }
}

/**
 * Label over a monospace value with a button beside it. The row copies nothing itself and only
 * calls onCopy, so the caller decides what goes to the clipboard.
 */
@Composable
private fun CopyRow(
    label: String,
    value: String,
    icon: @Composable () -> Unit,
    onCopy: () -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(label, style = MaterialTheme.typography.labelMedium)
            Text(value, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
        }
        IconButton(onClick = onCopy, content = icon)
    }
}

/**
 * Returns true only when a Bluetooth manager and adapter both exist and the adapter reports
 * enabled. A missing service or adapter makes the comparison with true false, and any exception
 * from the lookup is caught and also yields false. In either case the banner shows whenever a BLE
 * interface exists and the banner has not been dismissed.
 */
private fun bluetoothEnabled(context: Context): Boolean =
    runCatching { context.getSystemService(BluetoothManager::class.java)?.adapter?.isEnabled == true }.getOrDefault(false)
