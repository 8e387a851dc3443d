/*
 * Drives a Pyxis update from two view model flows. state holds the loaded package, the device list
 * and the selected device; flashState holds flash progress, completion or error. A package arrives
 * through loadPackage, either from packageUri on entry or from the document picker. A package and
 * a device together enable the flash button, and while a Progress state is current the picker and
 * the button are disabled. An Error flash state shows a dialog over the screen, and both its
 * dismiss and its OK clear the error.
 */
package network.columba.app.ui.screens.flasher

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import network.columba.app.R
import network.columba.app.rns.host.flasher.RNodeFlasher
import network.columba.app.viewmodel.PyxisUpdaterViewModel

/**
 * Installs a Pyxis update file on a USB-attached T-Deck: the file (handed over as [packageUri]
 * or chosen here), the device, then the flash with its progress.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PyxisUpdaterScreen(
    onNavigateBack: () -> Unit,
    packageUri: Uri? = null,
    viewModel: PyxisUpdaterViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val flashState by viewModel.flashState.collectAsState()
    // Icons, titles and labels shared with the RNode flasher screen.
    val singletons = RNodeFlasherScreenSingletons
    // Wrappers around the view model, remembered per view model so recomposition reuses the same
    // instances. The first two feed UsbDeviceList and the third clears a flash error.
    val refresh = remember(viewModel) { PyxisRefreshDevicesRef(viewModel) }
    val select = remember(viewModel) { PyxisSelectDeviceRef(viewModel) }
    val clearError = remember(viewModel) { PyxisClearFlashErrorRef(viewModel) }
    // A cancelled pick returns null, which is ignored.
    val chooseFile = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri -> uri?.let(viewModel::loadPackage) }
    // Runs on first composition and again whenever packageUri changes. The handed-over package is
    // loaded first, then the device list is refreshed.
    LaunchedEffect(packageUri) {
        packageUri?.let(viewModel::loadPackage)
        viewModel.refreshDevices()
    }
    val flashing = flashState is RNodeFlasher.FlashState.Progress

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.pyxis_title)) },
                navigationIcon = { IconButton(onClick = onNavigateBack, content = singletons.backIcon) },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(state.pyxisPackage?.name ?: stringResource(R.string.pyxis_no_package), style = MaterialTheme.typography.titleMedium)
            // Accepts zip files and generic binary files.
            OutlinedButton(onClick = { chooseFile.launch(arrayOf("application/zip", "application/octet-stream")) }, enabled = !flashing) {
                Text(stringResource(R.string.pyxis_choose_file))
            }
            UsbDeviceList(state.devices, state.selectedDevice, select, refresh)
            when (val flash = flashState) {
                is RNodeFlasher.FlashState.Progress -> {
                    // percent runs from 0 to 100 and the indicator takes a fraction, so 45 becomes
                    // 0.45.
                    LinearProgressIndicator(progress = { flash.percent / 100f }, modifier = Modifier.fillMaxWidth())
                    Text(flash.message.asString())
                }
                is RNodeFlasher.FlashState.Complete -> Text(stringResource(R.string.pyxis_complete), color = MaterialTheme.colorScheme.primary)
                else -> Unit
            }
            // Needs no flash in progress, a selected device and a loaded package.
            Button(onClick = viewModel::startFlash, enabled = !flashing && state.selectedDevice != null && state.pyxisPackage != null) {
                Text(stringResource(R.string.pyxis_flash))
            }
        }
    }

    (flashState as? RNodeFlasher.FlashState.Error)?.let { error ->
        AlertDialog(
            onDismissRequest = { clearError() },
            title = singletons.errorDialogTitle,
            text = { Text(error.message.asString()) },
            confirmButton = { TextButton(onClick = { clearError() }, content = singletons.errorOkButtonLabel) },
        )
    }
}
