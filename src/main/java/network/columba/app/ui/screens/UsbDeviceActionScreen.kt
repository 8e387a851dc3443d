/*
 * Offers the actions for an attached USB device and runs one of them, disabling transport, on this
 * screen. Most cards only call the navigation callbacks passed in. The Pyxis block appears when a
 * Pyxis version was read or the vendor id is Espressif's. Disabling transport runs on three pieces
 * of remembered state: a confirmation flag, an in-progress flag that launches disableTransport,
 * and a nullable result that the outcome dialog reads. At most one of the three dialogs is shown
 * at a time.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import network.columba.app.R
import network.columba.app.disableTransport

/** Espressif's USB vendor id: an ESP32-S3 on its own USB port, which may run RNode or Pyxis firmware. */
private const val ESPRESSIF_VENDOR_ID = 0x303A

/**
 * What the app offers when a USB device is attached: set it up as an RNode, flash RNode firmware,
 * store or clear its standalone (transport) radio settings, or update Pyxis on an ESP32-S3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UsbDeviceActionScreen(
    usbDeviceId: Int,
    vendorId: Int,
    productId: Int,
    deviceName: String,
    pyxisVersion: String?,
    onBackClick: () -> Unit,
    onConfigureRNode: () -> Unit,
    onFlashFirmware: () -> Unit,
    onConfigureTransport: () -> Unit,
    onUpdatePyxis: () -> Unit,
) {
    val context = LocalContext.current
    // Set by the disable card and cleared by either confirmation button; while true the
    // confirmation dialog is shown.
    var confirmDisable by remember { mutableStateOf(false) }
    // Kept as MutableState holders rather than delegated properties, because disableTransport
    // receives both holders themselves.
    val isDisablingTransport = remember { mutableStateOf(false) }
    // Null means there is no outcome to show; true and false pick the success or the failure
    // dialog.
    val disableTransportResult = remember { mutableStateOf<Boolean?>(null) }
    // Keyed on the flag, so each change cancels any running effect and relaunches it; the call
    // runs only on the relaunch where the flag is true.
    LaunchedEffect(isDisablingTransport.value) {
        if (isDisablingTransport.value) disableTransport(context, usbDeviceId, isDisablingTransport, disableTransportResult)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.iface_usb_title)) },
                navigationIcon = { IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) } },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Vendor and product ids are shown as four-digit uppercase hex; for example, vendor
            // 0x303A with product 0x1001 gives "(303A:1001)".
            Text("$deviceName (%04X:%04X)".format(vendorId, productId), style = MaterialTheme.typography.bodyMedium)
            Text(stringResource(R.string.iface_usb_what_to_do), style = MaterialTheme.typography.titleMedium)
            // A detected Pyxis version shows the Pyxis section even on other vendors. An Espressif
            // board without a version gets only the generic heading. Either way the update card is
            // offered.
            if (pyxisVersion != null || vendorId == ESPRESSIF_VENDOR_ID) {
                if (pyxisVersion != null) {
                    Text(stringResource(R.string.iface_usb_pyxis_detected), style = MaterialTheme.typography.titleSmall)
                    Text(stringResource(R.string.iface_usb_firmware_version, pyxisVersion))
                    Text(stringResource(R.string.iface_usb_pyxis_existing_desc), style = MaterialTheme.typography.bodySmall)
                } else {
                    Text(stringResource(R.string.iface_usb_esp32_connected), style = MaterialTheme.typography.titleSmall)
                }
                UsbActionCard(R.string.iface_usb_update_pyxis, R.string.iface_usb_update_pyxis_desc, onUpdatePyxis)
            }
            Text(stringResource(R.string.iface_usb_rnode_options), style = MaterialTheme.typography.titleSmall)
            UsbActionCard(R.string.iface_usb_configure_rnode, R.string.iface_usb_configure_rnode_desc, onConfigureRNode)
            UsbActionCard(R.string.iface_usb_flash_firmware, R.string.iface_usb_flash_firmware_desc, onFlashFirmware)
            UsbActionCard(R.string.iface_usb_configure_transport, R.string.iface_usb_configure_transport_desc, onConfigureTransport)
            // This card does not act at once; it opens the confirmation dialog below.
            UsbActionCard(R.string.iface_usb_disable_transport, R.string.iface_usb_disable_transport_desc) { confirmDisable = true }
        }
    }

    when {
        // The branches are checked in order, so confirmation outranks progress and progress
        // outranks the result. Confirming clears the first flag and sets the second in the same
        // click, which hands over to the progress dialog and starts the effect above.
        confirmDisable ->
            AlertDialog(
                onDismissRequest = { confirmDisable = false },
                title = { Text(stringResource(R.string.iface_usb_disable_title)) },
                text = { Text(stringResource(R.string.iface_usb_disable_message)) },
                confirmButton = {
                    TextButton(onClick = {
                        confirmDisable = false
                        isDisablingTransport.value = true
                    }) { Text(stringResource(R.string.iface_usb_disable)) }
                },
                dismissButton = { TextButton(onClick = { confirmDisable = false }) { Text(stringResource(R.string.flasher_btn_cancel)) } },
            )
        // The dismiss handler does nothing and there are no buttons, so this dialog stays until
        // the in-progress flag is cleared.
        isDisablingTransport.value ->
            AlertDialog(
                onDismissRequest = {},
                title = { Text(stringResource(R.string.iface_usb_disabling_title)) },
                text = { Text(stringResource(R.string.iface_usb_disabling_progress)) },
                confirmButton = {},
            )
        // A false result shows only the failure title, with no body text. Dismissing or pressing
        // OK resets the result to null, which hides the dialog.
        disableTransportResult.value != null -> {
            val ok = disableTransportResult.value == true
            AlertDialog(
                onDismissRequest = { disableTransportResult.value = null },
                title = { Text(stringResource(if (ok) R.string.iface_usb_disabled_title else R.string.iface_usb_disable_failed)) },
                text = if (ok) ({ Text(stringResource(R.string.iface_usb_disabled_message)) }) else null,
                confirmButton = { TextButton(onClick = { disableTransportResult.value = null }) { Text(stringResource(R.string.flasher_ok)) } },
            )
        }
    }
}

/**
 * A full-width card, clickable over its whole area, showing a title and a smaller description
 * taken from string resource ids.
 */
@Composable
private fun UsbActionCard(
    titleRes: Int,
    descriptionRes: Int,
    onClick: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp)) {
            Text(stringResource(titleRes), style = MaterialTheme.typography.titleSmall)
            Text(stringResource(descriptionRes), style = MaterialTheme.typography.bodySmall)
        }
    }
}
