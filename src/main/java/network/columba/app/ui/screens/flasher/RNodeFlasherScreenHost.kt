/*
 * Shows the RNode flasher wizard as one screen whose body switches on FlasherUiState.currentStep,
 * with every action forwarded to FlasherViewModel. A preselected device skips device selection and
 * starts either direct flashing or, with tncConfigOnly, the radio-settings step. The system back
 * gesture and the top-bar icon share one handler: the detection and firmware steps step back, the
 * first and final steps leave, and the rest ask for confirmation. The step row, device list and
 * selectable cards are private helpers, except UsbDeviceList, which the Pyxis updater also uses.
 */
package network.columba.app.ui.screens.flasher

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import java.util.Locale
import network.columba.app.R
import network.columba.app.data.model.FrequencyRegion
import network.columba.app.data.model.ModemPreset
import network.columba.app.rns.host.flasher.FirmwareSource
import network.columba.app.rns.host.flasher.FrequencyBand
import network.columba.app.rns.host.flasher.RNodeBoard
import network.columba.app.rns.host.usb.UsbDeviceInfo
import network.columba.app.ui.screens.flasher.components.StepInfo
import network.columba.app.ui.screens.flasher.components.StepState
import network.columba.app.ui.screens.flasher.steps.ComposableSingletonsTncConfigurationStep
import network.columba.app.ui.screens.flasher.steps.aboutCardContent
import network.columba.app.ui.screens.flasher.steps.frequency433Label
import network.columba.app.ui.screens.flasher.steps.frequency868Label
import network.columba.app.ui.screens.flasher.steps.pickZipLabel
import network.columba.app.ui.screens.flasher.steps.provisionOnlyButtonLabel
import network.columba.app.ui.screens.flasher.steps.urlPlaceholderLabel
import network.columba.app.ui.screens.flasher.steps.willDownloadCardContent
import network.columba.app.ui.screens.flasher.steps.zipUrlLabel
import network.columba.app.viewmodel.FlashResult
import network.columba.app.viewmodel.FlasherStep
import network.columba.app.viewmodel.FlasherUiState
import network.columba.app.viewmodel.FlasherViewModel

// Not RNodeFlasherScreen.kt: the compiler would generate the ComposableSingletons class that the piece already declares.

private val flasherSteps =
    listOf(
        StepInfo(FlasherStep.DEVICE_SELECTION, R.string.flasher_step_device, 1),
        StepInfo(FlasherStep.DEVICE_DETECTION, R.string.flasher_step_detect, 2),
        StepInfo(FlasherStep.FIRMWARE_SELECTION, R.string.flasher_step_firmware, 3),
        StepInfo(FlasherStep.FLASH_PROGRESS, R.string.flasher_step_flash, 4),
        StepInfo(FlasherStep.TNC_CONFIGURATION, R.string.flasher_step_configure, 5),
    )

/** Regions shown before "show all regions". */
private const val FEW_REGIONS = 3

/**
 * The RNode flasher wizard: device, detection, firmware, flashing, standalone radio settings.
 * [preselectedUsbDeviceId] starts at detection for that device (or, with [tncConfigOnly], at its
 * radio settings).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RNodeFlasherScreen(
    onNavigateBack: () -> Unit,
    onComplete: () -> Unit,
    preselectedUsbDeviceId: Int? = null,
    tncConfigOnly: Boolean = false,
    viewModel: FlasherViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val singletons = RNodeFlasherScreenSingletons
    // Keyed on both arguments, so it reruns if either changes. With no preselected device it
    // returns at once and the wizard stays on whatever step the state holds.
    LaunchedEffect(preselectedUsbDeviceId, tncConfigOnly) {
        val deviceId = preselectedUsbDeviceId ?: return@LaunchedEffect
        if (tncConfigOnly) viewModel.startTncConfigOnly(deviceId) else viewModel.startDirectFlash(deviceId)
    }
    // Only these two steps move back inside the wizard; the top-bar icon shows a back arrow for
    // them and a close icon otherwise.
    val steppable = state.currentStep == FlasherStep.DEVICE_DETECTION || state.currentStep == FlasherStep.FIRMWARE_SELECTION
    val leave: () -> Unit = {
        when {
            steppable -> viewModel.goBack()
            // The first and final steps close the screen without asking. Flashing and radio
            // configuration fall through to the confirmation dialog.
            state.currentStep == FlasherStep.DEVICE_SELECTION || state.currentStep == FlasherStep.COMPLETE -> onNavigateBack()
            else -> viewModel.showCancelConfirmation(true)
        }
    }
    // Uses the same lambda as the top-bar icon, so both back paths behave alike.
    BackHandler(onBack = leave)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.flasher_title)) },
                navigationIcon = {
                    IconButton(onClick = leave, content = if (steppable) singletons.backIcon else singletons.closeIcon)
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // In radio-settings-only mode the numbered step row is left out.
            if (!state.tncConfigOnly) StepIndicator(state.currentStep)
            when (state.currentStep) {
                FlasherStep.DEVICE_SELECTION -> DeviceSelectionStep(state, viewModel)
                FlasherStep.DEVICE_DETECTION -> DeviceDetectionStep(state, viewModel)
                FlasherStep.FIRMWARE_SELECTION -> FirmwareSelectionStep(state, viewModel)
                FlasherStep.FLASH_PROGRESS -> FlashProgressStep(state, viewModel)
                FlasherStep.TNC_CONFIGURATION -> TncConfigurationStep(state, viewModel)
                // COMPLETE has no entry in the step list; it shows a message and a Done button
                // that calls onComplete.
                FlasherStep.COMPLETE -> {
                    Text(stringResource(R.string.flasher_complete_text), style = MaterialTheme.typography.titleMedium)
                    Button(onClick = onComplete) { Text(stringResource(R.string.flasher_done)) }
                }
            }
        }
    }

    // Suppressed during flashing because FlashProgressStep prints the error inline next to its
    // retry button.
    state.error?.takeIf { state.currentStep != FlasherStep.FLASH_PROGRESS }?.let { error ->
        AlertDialog(
            onDismissRequest = viewModel::clearError,
            title = singletons.errorDialogTitle,
            text = { Text(error.asString()) },
            confirmButton = { TextButton(onClick = viewModel::clearError, content = singletons.errorOkButtonLabel) },
        )
    }
    // Confirming hides the dialog before leaving, so the view model is not left with the flag set.
    if (state.showCancelConfirmation) {
        AlertDialog(
            onDismissRequest = { viewModel.showCancelConfirmation(false) },
            title = singletons.exitDialogTitle,
            text = singletons.exitDialogText,
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.showCancelConfirmation(false)
                        onNavigateBack()
                    },
                    content = singletons.exitButtonLabel,
                )
            },
            dismissButton = { TextButton(onClick = { viewModel.showCancelConfirmation(false) }, content = singletons.cancelButtonLabel) },
        )
    }
}

/**
 * A step counts as completed when its enum ordinal is below the current step's, and its label is
 * replaced by a check mark. The current and later steps show their number and label, with later
 * ones in the muted color. If the current step's ordinal is above every listed step, all five show
 * check marks.
 */
@Composable
private fun StepIndicator(current: FlasherStep) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        flasherSteps.forEach { info ->
            val stepState =
                when {
                    info.step.ordinal < current.ordinal -> StepState.COMPLETED
                    info.step == current -> StepState.CURRENT
                    else -> StepState.FUTURE
                }
            Text(
                text = if (stepState == StepState.COMPLETED) "✓" else "${info.number}. ${stringResource(info.labelRes)}",
                style = MaterialTheme.typography.labelSmall,
                color = if (stepState == StepState.FUTURE) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.primary,
            )
        }
    }
}

@Composable
private fun SelectableCard(
    selected: Boolean,
    onClick: () -> Unit,
    text: String,
) {
    // Selection changes only the container color, primaryContainer against surfaceVariant; the
    // whole card is the click target.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors =
            CardDefaults.cardColors(
                containerColor = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
            ),
    ) {
        Text(text, modifier = Modifier.padding(12.dp))
    }
}

/** One card per attached USB device; shared with the Pyxis updater, whose handlers are function references. */
@Composable
internal fun UsbDeviceList(
    devices: List<UsbDeviceInfo>,
    selected: UsbDeviceInfo?,
    onSelect: (UsbDeviceInfo) -> Any?,
    onRefresh: () -> Any?,
) {
    // With no devices a hint is shown, but the refresh button below is still offered.
    if (devices.isEmpty()) Text(stringResource(R.string.flasher_no_devices), color = MaterialTheme.colorScheme.onSurfaceVariant)
    devices.forEach { device ->
        val label = device.productName ?: device.deviceName
        // A device without a product name falls back to its system device name. Selection matches
        // on deviceId, so a new object for the same device stays highlighted after a refresh.
        SelectableCard(device.deviceId == selected?.deviceId, { onSelect(device) }, "$label (%04X:%04X)".format(device.vendorId, device.productId))
    }
    OutlinedButton(onClick = { onRefresh() }) { Text(stringResource(R.string.flasher_refresh)) }
}

@Composable
private fun DeviceSelectionStep(
    state: FlasherUiState,
    viewModel: FlasherViewModel,
) {
    // Next stays disabled until a device is selected.
    UsbDeviceList(state.connectedDevices, state.selectedDevice, viewModel::selectDevice, viewModel::refreshDevices)
    if (state.permissionPending) Text(stringResource(R.string.flasher_waiting_permission))
    // Permission errors need a Context to resolve, unlike the asString messages elsewhere on this
    // screen.
    state.permissionError?.let { Text(it.resolve(LocalContext.current), color = MaterialTheme.colorScheme.error) }
    Button(onClick = viewModel::proceedToDetection, enabled = state.selectedDevice != null) { Text(stringResource(R.string.flasher_next)) }
}

@Composable
private fun DeviceDetectionStep(
    state: FlasherUiState,
    viewModel: FlasherViewModel,
) {
    // While detecting, only the spinner and its text are shown; the early return hides the board
    // and band choices.
    if (state.isDetecting) {
        CircularProgressIndicator()
        Text(stringResource(R.string.flasher_detecting))
        return
    }
    // A detected board without a reported firmware version shows the unknown-version string
    // instead.
    state.detectedInfo?.let { info ->
        val version = info.firmwareVersion ?: stringResource(R.string.flasher_firmware_unknown)
        Text(stringResource(R.string.flasher_detected, info.board.displayName, version), style = MaterialTheme.typography.titleMedium)
    }
    state.detectionError?.let { Text(it.asString(), color = MaterialTheme.colorScheme.error) }
    if (state.useManualBoardSelection) {
        Text(stringResource(R.string.flasher_select_board), style = MaterialTheme.typography.titleSmall)
        // The manual list offers every board except UNKNOWN.
        RNodeBoard.entries.filter { it != RNodeBoard.UNKNOWN }.forEach { board ->
            SelectableCard(board == state.selectedBoard, { viewModel.selectBoard(board) }, board.displayName)
        }
    }
    Text(stringResource(R.string.flasher_select_band), style = MaterialTheme.typography.titleSmall)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The chip matching selectedBand is checked, and tapping either chip only calls
        // selectBand.
        FilterChip(state.selectedBand == FrequencyBand.BAND_868_915, { viewModel.selectBand(FrequencyBand.BAND_868_915) }, frequency868Label)
        FilterChip(state.selectedBand == FrequencyBand.BAND_433, { viewModel.selectBand(FrequencyBand.BAND_433) }, frequency433Label)
    }
    // Continuing requires selectedBoard to be set.
    Button(onClick = viewModel::proceedToFirmwareSelection, enabled = state.selectedBoard != null) { Text(stringResource(R.string.flasher_next)) }
}

@Composable
private fun FirmwareSelectionStep(
    state: FlasherUiState,
    viewModel: FlasherViewModel,
) {
    // Registered before the loading check, so the launcher stays in composition while the spinner
    // shows. A cancelled pick gives null and is ignored.
    val pickZip = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri -> uri?.let(viewModel::setCustomFirmwareUri) }
    if (state.isLoading) {
        CircularProgressIndicator()
        return
    }
    if (state.availableFirmware.isNotEmpty()) {
        Text(stringResource(R.string.flasher_downloaded_firmware), style = MaterialTheme.typography.titleSmall)
        state.availableFirmware.forEach { firmware ->
            SelectableCard(firmware == state.selectedFirmware, { viewModel.selectFirmware(firmware) }, "${firmware.board.displayName} ${firmware.version}")
        }
    }
    // Any source other than Official counts as custom here.
    val official = state.selectedFirmwareSource == FirmwareSource.Official
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        FilterChip(official, { viewModel.selectFirmwareSource(FirmwareSource.Official) }, { Text(stringResource(R.string.flasher_source_official)) })
        // The custom chip has no source call of its own; it resubmits the current URL through
        // setCustomFirmwareUrl.
        FilterChip(!official, { viewModel.setCustomFirmwareUrl(state.customFirmwareUrl) }, { Text(stringResource(R.string.flasher_source_custom)) })
    }
    if (official) {
        // A version card is marked only while no downloaded firmware is selected, so a downloaded
        // pick and a version are never both highlighted.
        state.availableVersions.forEach { version ->
            SelectableCard(version == state.selectedVersion && state.selectedFirmware == null, { viewModel.selectVersion(version) }, version)
        }
    } else {
        OutlinedTextField(
            value = state.customFirmwareUrl,
            onValueChange = viewModel::setCustomFirmwareUrl,
            label = zipUrlLabel,
            placeholder = urlPlaceholderLabel,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer), content = aboutCardContent)
    }
    // Shown when neither downloaded firmware nor a local file has been chosen.
    if (state.selectedFirmware == null && state.customFirmwareUri == null) {
        Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer), content = willDownloadCardContent)
    }
    // Shows the file's last path segment, or the whole URI when it has none.
    state.customFirmwareUri?.let { Text(it.lastPathSegment ?: it.toString()) }
    state.downloadError?.let { Text(it.resolve(LocalContext.current), color = MaterialTheme.colorScheme.error) }
    OutlinedButton(onClick = { pickZip.launch(arrayOf("application/zip", "application/octet-stream")) }, content = pickZipLabel)
    if (state.isProvisioning) {
        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        state.provisioningMessage?.let { Text(it.asString()) }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Both buttons are disabled while provisioning, and flashing also needs canStartFlash to
        // return true.
        OutlinedButton(onClick = viewModel::provisionOnly, enabled = !state.isProvisioning, content = provisionOnlyButtonLabel)
        Button(onClick = viewModel::startFlash, enabled = viewModel.canStartFlash() && !state.isProvisioning) {
            Text(stringResource(R.string.flasher_btn_flash))
        }
    }
}

@Composable
private fun FlashProgressStep(
    state: FlasherUiState,
    viewModel: FlasherViewModel,
) {
    // flashProgress is a percentage, so 80 draws the bar at 0.8.
    LinearProgressIndicator(progress = { state.flashProgress / 100f }, modifier = Modifier.fillMaxWidth())
    state.flashMessage?.let { Text(it.asString()) }
    // The reset hint shows only when needsManualReset is set and a message exists.
    if (state.needsManualReset) state.resetMessage?.let { Text(it.asString(), color = MaterialTheme.colorScheme.tertiary) }
    (state.flashResult as? FlashResult.Failure)?.let { failure ->
        Text((state.error ?: failure.error).asString(), color = MaterialTheme.colorScheme.error)
        // Retry clears the error before restarting. The failure text above prefers state.error
        // over the result's own error, so without the clear it would keep showing the old message.
        Button(onClick = {
            viewModel.clearError()
            viewModel.startFlash()
        }) { Text(stringResource(R.string.flasher_retry)) }
    }
}

@Composable
private fun TncConfigurationStep(
    state: FlasherUiState,
    viewModel: FlasherViewModel,
) {
    val tnc = ComposableSingletonsTncConfigurationStep
    var allRegions by remember { mutableStateOf(false) }
    Text(stringResource(R.string.flasher_tnc_title), style = MaterialTheme.typography.titleMedium)
    Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer), content = tnc.standaloneNoteContent)
    // Parses the MHz text to hertz, so "868.1" gives 868100000. Text that is not a number gives
    // null, and then no region is highlighted.
    val frequencyHz = state.tncFrequencyMhz.toDoubleOrNull()?.let { (it * 1_000_000).toLong() }
    // Converts kilohertz text to hertz, so "62.5" gives 62500; unparsable text falls back to
    // 125000.
    val bandwidthHz = state.tncBandwidthKhz.toDoubleOrNull()?.let { (it * 1000).toInt() } ?: 125_000
    // Shows the first FEW_REGIONS regions, or all of them once expanded; Int.MAX_VALUE lets take
    // return the whole list.
    FrequencyRegion.all.take(if (allRegions) Int.MAX_VALUE else FEW_REGIONS).forEach { region ->
        SelectableCard(frequencyHz != null && region.contains(frequencyHz), {
            // Picking a region writes its slot 1 frequency for the current bandwidth as MHz with
            // three decimals, so 869525000 Hz gives "869.525". Locale.ROOT keeps a dot as the
            // decimal separator. A null slot leaves the frequency unchanged.
            region.slotFrequency(1, bandwidthHz)?.let { viewModel.updateTncFrequency(String.format(Locale.ROOT, "%.3f", it / 1_000_000.0)) }
            // TX power is lowered to the region's maximum only when the entered value parses and
            // exceeds it; a lower or unparsable value is left alone.
            state.tncTxPower.toIntOrNull()?.takeIf { it > region.maxTxPower }?.let { viewModel.updateTncTxPower(region.maxTxPower.toString()) }
        }, region.name)
    }
    TextButton(onClick = { allRegions = !allRegions }, content = if (allRegions) tnc.showFewerContent else tnc.showAllRegionsContent)
    ModemPreset.entries.forEach { preset ->
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilterChip(preset == state.tncSelectedPreset, { viewModel.selectTncPreset(preset) }, { Text(stringResource(preset.displayNameRes)) })
            // Only the DEFAULT preset gets the recommended badge.
            if (preset == ModemPreset.DEFAULT) {
                Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer), content = tnc.recommendedBadgeContent)
            }
        }
    }
    // Each field holds raw text and passes every edit straight to its updater. This screen parses
    // only frequency and bandwidth, and only for the region cards.
    TncField(state.tncFrequencyMhz, viewModel::updateTncFrequency, tnc.frequencyLabel)
    TncField(state.tncBandwidthKhz, viewModel::updateTncBandwidth, tnc.bandwidthLabel)
    TncField(state.tncSpreadingFactor, viewModel::updateTncSpreadingFactor, tnc.spreadingFactorLabel)
    TncField(state.tncCodingRate, viewModel::updateTncCodingRate, tnc.codingRateLabel)
    TncField(state.tncTxPower, viewModel::updateTncTxPower, tnc.txPowerLabel)
    state.tncConfigError?.let { Text(it.asString(), color = MaterialTheme.colorScheme.error) }
    if (state.tncConfiguring) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Skip and Apply are both disabled while configuration runs.
        OutlinedButton(onClick = viewModel::skipTncConfig, enabled = !state.tncConfiguring) { Text(stringResource(R.string.flasher_btn_skip)) }
        Button(onClick = viewModel::applyTncConfig, enabled = !state.tncConfiguring) { Text(stringResource(R.string.flasher_btn_apply)) }
    }
}

/**
 * A single-line, full-width text field with a composable label.
 */
@Composable
private fun TncField(
    value: String,
    onValueChange: (String) -> Unit,
    label: @Composable () -> Unit,
) {
    OutlinedTextField(value = value, onValueChange = onValueChange, label = label, singleLine = true, modifier = Modifier.fillMaxWidth())
}
