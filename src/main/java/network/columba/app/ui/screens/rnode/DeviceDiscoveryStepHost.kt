/*
 * Renders the first step of the RNode wizard as one lazy list whose rows depend on the selected
 * connection type, with a PIN dialog drawn over it. State comes in as an RNodeWizardState, and
 * every user action goes out as a call on RNodeWizardViewModel. The screen keeps no wizard state
 * of its own apart from whether a card's menu is open. Bluetooth and USB devices are drawn as
 * cards through a shared DeviceCard, and fixed labels and icons come from shared lambdas reached
 * through the Singletons alias.
 */
package network.columba.app.ui.screens.rnode

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Usb
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import network.columba.app.R
import network.columba.app.data.model.BluetoothType
import network.columba.app.data.model.DiscoveredRNode
import network.columba.app.data.model.DiscoveredUsbDevice
import network.columba.app.viewmodel.RNodeConnectionType
import network.columba.app.viewmodel.RNodeWizardState
import network.columba.app.viewmodel.RNodeWizardViewModel
import network.columba.app.viewmodel.submitManualPin

/**
 * A short name for the holder of the fixed labels and icons used throughout.
 */
private typealias Singletons = DeviceDiscoveryStepSingletons

/**
 * Step 1: the connection type (Bluetooth, TCP, USB) and the device: found Bluetooth RNodes or a
 * name entered by hand, a TCP host, or an attached USB serial device (through which a Bluetooth
 * RNode can also be paired with its PIN).
 */
@Composable
fun DeviceDiscoveryStep(
    state: RNodeWizardState,
    viewModel: RNodeWizardViewModel,
) {
    // A single LazyColumn holds every branch, so chips, devices and controls scroll together.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The chips are one item above every branch, so switching type keeps them in place.
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ConnectionChip(state, viewModel, RNodeConnectionType.BLUETOOTH, Singletons.bluetoothChipLabel, Singletons.bluetoothChipIcon)
                ConnectionChip(state, viewModel, RNodeConnectionType.TCP, Singletons.tcpChipLabel, Singletons.tcpChipIcon)
                ConnectionChip(state, viewModel, RNodeConnectionType.USB, Singletons.usbChipLabel, Singletons.usbChipIcon)
            }
        }
        // Only the rows of the current type are added. Rows of the other types leave the list, but
        // their data stays in state.
        when (state.connectionType) {
            RNodeConnectionType.BLUETOOTH -> {
                // Typed as List<Any?> for the key and content-type helpers, which receive the raw
                // list; the key lambda casts each entry back to DiscoveredRNode.
                val devices: List<Any?> = state.discoveredDevices
                // Called as the class, not through the function type: its composable bridge there is not the lazy list's.
                val bluetoothContent = BluetoothDeviceItemContent(devices, state, viewModel)
                // The empty message shows only while manual entry is closed; opening manual entry
                // hides the message even when no devices were found.
                if (devices.isEmpty() && !state.showManualEntry) item { Text(stringResource(R.string.rnode_wizard_no_bt_devices)) }
                // The key lambda reads the device's address, so a row, with its remembered menu
                // state, stays with its device when the list reorders.
                items(
                    count = devices.size,
                    key = BluetoothItemKey({ (it as DiscoveredRNode).address }, devices),
                    contentType = BluetoothItemContentType(BluetoothItemNullKey, devices),
                ) { index -> bluetoothContent.invoke(this, index) }
                // Shown while pairing runs, below the device list.
                if (state.isPairingInProgress) {
                    item {
                        Card(
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
                            content = Singletons.pairingInProgressContent,
                        )
                    }
                }
                // A pairing error adds two items, a header and the message; with no error, neither
                // appears.
                state.pairingError?.let { error ->
                    item(content = Singletons.troublePairingHeader)
                    // The error is turned into text with the current context at composition.
                    item { Text(error.resolve(LocalContext.current), color = MaterialTheme.colorScheme.error) }
                }
                // An association error adds only its message, with no header.
                state.associationError?.let { error -> item { Text(error.resolve(LocalContext.current), color = MaterialTheme.colorScheme.error) } }
                // Manual entry is always the last Bluetooth item, whether devices were found or
                // not.
                item { ManualEntry(state, viewModel) }
            }
            RNodeConnectionType.TCP ->
                item {
                    // Each keystroke goes to updateTcpHost, and the field shows state.tcpHost, so
                    // what appears is what the view model stored.
                    OutlinedTextField(
                        value = state.tcpHost,
                        onValueChange = viewModel::updateTcpHost,
                        label = Singletons.tcpHostLabel,
                        placeholder = Singletons.tcpHostPlaceholder,
                        leadingIcon = Singletons.tcpHostIcon,
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            RNodeConnectionType.USB -> {
                val devices: List<Any?> = state.usbDevices
                val usbContent = UsbDeviceItemContent(devices, state, viewModel)
                // Unlike Bluetooth, the USB empty message has no condition besides the list being
                // empty.
                if (devices.isEmpty()) item { Text(stringResource(R.string.rnode_wizard_no_usb_devices)) }
                // Keyed by deviceId, which the key lambda reads through its cast.
                items(
                    count = devices.size,
                    key = UsbItemKey({ (it as DiscoveredUsbDevice).deviceId }, devices),
                    contentType = UsbItemContentType(UsbItemNullKey, devices),
                ) { index -> usbContent.invoke(this, index) }
                state.usbScanError?.let { error -> item { Text(error.resolve(LocalContext.current), color = MaterialTheme.colorScheme.error) } }
                // The pairing card needs a selected USB device that already has permission.
                // Tapping it only opens the PIN dialog.
                if (state.selectedUsbDevice?.hasPermission == true) {
                    item {
                        Card(
                            modifier = Modifier.fillMaxWidth().clickable { viewModel.setManualPinEntryVisible(true) },
                            content = Singletons.bluetoothPairingCardContent,
                        )
                    }
                }
                // A pairing status, when set, is shown as plain text, not in the error colour.
                state.usbPairingStatus?.let { status -> item { Text(status.resolve(LocalContext.current)) } }
                // Rescan calls refreshUsbDevices; the list above then follows state.usbDevices.
                item { OutlinedButton(onClick = viewModel::refreshUsbDevices, content = Singletons.rescanUsbButtonContent) }
                item(content = Singletons.usbListBottomSpacer)
            }
        }
    }
    // The dialog sits outside the LazyColumn, so it opens over the list whatever the scroll
    // position or connection type.
    if (state.showManualPinEntry) {
        // Dismissing or cancelling only hides the dialog. Submit is enabled at exactly six
        // characters: "12345" keeps it off, "123456" turns it on, and a seventh character would
        // turn it off again.
        AlertDialog(
            onDismissRequest = { viewModel.setManualPinEntryVisible(false) },
            text = {
                OutlinedTextField(
                    value = state.manualPinInput,
                    onValueChange = viewModel::updateManualPinInput,
                    label = Singletons.pinCodeLabel,
                    placeholder = Singletons.pinCodePlaceholder,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                )
            },
            confirmButton = {
                TextButton(
                    onClick = { viewModel.submitManualPin(state.manualPinInput) },
                    enabled = state.manualPinInput.length == 6,
                    content = Singletons.pinSubmitButtonLabel,
                )
            },
            dismissButton = { TextButton(onClick = { viewModel.setManualPinEntryVisible(false) }, content = Singletons.pinCancelButtonLabel) },
        )
    }
}

/**
 * One chip per connection type: it is selected when the state's type matches, and a tap sets that
 * type.
 */
@Composable
private fun ConnectionChip(
    state: RNodeWizardState,
    viewModel: RNodeWizardViewModel,
    type: RNodeConnectionType,
    label: @Composable () -> Unit,
    icon: @Composable () -> Unit,
) {
    FilterChip(selected = state.connectionType == type, onClick = { viewModel.setConnectionType(type) }, label = label, leadingIcon = icon)
}

/** The card that opens the entry of a Bluetooth device name, and the entry itself. */
@Composable
private fun ManualEntry(
    state: RNodeWizardState,
    viewModel: RNodeWizardViewModel,
) {
    // Closed: only a card that opens the entry is drawn, and nothing else.
    if (!state.showManualEntry) {
        Card(modifier = Modifier.fillMaxWidth().clickable(onClick = viewModel::toggleManualEntry), content = Singletons.manualEntryCardContent)
        return
    }
    // Open: the name field, the Bluetooth type chips and a cancel button, which toggles the entry
    // closed again.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = state.manualDeviceName,
            onValueChange = viewModel::updateManualDeviceName,
            label = Singletons.deviceNameLabel,
            placeholder = Singletons.deviceNamePlaceholder,
            leadingIcon = Singletons.deviceNameIcon,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Any type other than CLASSIC counts as BLE here, so exactly one chip is selected and
            // only that chip shows its check icon.
            val classic = state.manualBluetoothType == BluetoothType.CLASSIC
            FilterChip(
                selected = classic,
                onClick = { viewModel.setManualBluetoothType(BluetoothType.CLASSIC) },
                label = Singletons.classicChipLabel,
                leadingIcon = if (classic) Singletons.classicChipCheckIcon else null,
            )
            FilterChip(
                selected = !classic,
                onClick = { viewModel.setManualBluetoothType(BluetoothType.BLE) },
                label = Singletons.bleChipLabel,
                leadingIcon = if (!classic) Singletons.bleChipCheckIcon else null,
            )
        }
        TextButton(onClick = viewModel::toggleManualEntry, content = Singletons.cancelManualEntryButtonLabel)
    }
}

/** A found Bluetooth RNode: tap selects it; unpaired ones can be paired, and the type corrected. */
@Composable
fun BluetoothDeviceCard(
    device: DiscoveredRNode,
    isSelected: Boolean,
    onSelect: () -> Unit,
    onPair: () -> Unit,
    onChangeType: (BluetoothType) -> Unit,
    isBusy: Boolean,
    isAssociating: Boolean,
) {
    // Each card keeps its own menu flag, starting closed.
    var menuOpen by remember { mutableStateOf(false) }
    // The whole card stops taking taps while busy or associating.
    DeviceCard(isSelected = isSelected, enabled = !isBusy && !isAssociating, onSelect = onSelect) {
        Icon(Icons.Default.Bluetooth, contentDescription = null)
        Column(modifier = Modifier.weight(1f)) {
            Text(device.name, style = MaterialTheme.typography.titleMedium)
            val paired = stringResource(if (device.isPaired) R.string.rnode_wizard_paired else R.string.rnode_wizard_not_paired)
            // Parts are joined with " · ", and a missing RSSI is dropped. With rssi -67 the line
            // reads address · -67 dBm · paired text; with a null RSSI it reads just address ·
            // paired text.
            Text(listOfNotNull(device.address, device.rssi?.let { "$it dBm" }, paired).joinToString(" · "), style = MaterialTheme.typography.bodySmall)
        }
        // Pair shows only for unpaired devices and is turned off while busy. Unlike the card, it
        // is not disabled while associating.
        if (!device.isPaired) OutlinedButton(onClick = onPair, enabled = !isBusy, content = Singletons.pairButtonLabel)
        Box {
            IconButton(onClick = { menuOpen = true }) { Icon(Icons.Default.MoreVert, contentDescription = null) }
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                // Each item closes the menu before passing the chosen type on.
                DropdownMenuItem(text = Singletons.classicMenuText, onClick = { menuOpen = false; onChangeType(BluetoothType.CLASSIC) })
                DropdownMenuItem(text = Singletons.bleMenuText, onClick = { menuOpen = false; onChangeType(BluetoothType.BLE) })
            }
        }
    }
}

/** An attached USB serial device: tap selects it (asking for permission first where needed). */
@Composable
fun UsbDeviceCard(
    device: DiscoveredUsbDevice,
    isSelected: Boolean,
    onSelect: () -> Unit,
    isPermissionRequesting: Boolean,
) {
    // Taps are blocked while a permission request is pending.
    DeviceCard(isSelected = isSelected, enabled = !isPermissionRequesting, onSelect = onSelect) {
        Icon(Icons.Default.Usb, contentDescription = null)
        Column(modifier = Modifier.weight(1f)) {
            Text(device.displayName, style = MaterialTheme.typography.titleMedium)
            Text("${device.vidPid} · ${device.driverType}", style = MaterialTheme.typography.bodySmall)
            // The permission note shows for every device without permission, selected or not.
            if (!device.hasPermission) Text(stringResource(R.string.rnode_wizard_usb_permission_needed), style = MaterialTheme.typography.bodySmall)
        }
        // Grant appears only on the selected device that still lacks permission, and it calls
        // onSelect, the same action as tapping the card.
        if (isSelected && !device.hasPermission) TextButton(onClick = onSelect, enabled = !isPermissionRequesting, content = Singletons.grantButtonLabel)
    }
}

@Composable
private fun DeviceCard(
    isSelected: Boolean,
    enabled: Boolean,
    onSelect: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // The clickable is turned off rather than the card, so disabled cards keep their colours.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onSelect),
        colors =
            CardDefaults.cardColors(
                containerColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
            ),
    ) {
        // The row is the content's receiver, so callers can weight a column to push trailing
        // buttons to the end, as both device cards do.
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            content = content,
        )
    }
}
