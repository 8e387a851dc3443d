/*
 * Drives the flasher wizard through FlasherStep values held in one FlasherUiState flow: selection,
 * permission and detection, then firmware selection, flashing or provisioning-only, TNC settings
 * and completion. startDirectFlash and startTncConfigOnly enter part-way from a USB device id. The
 * flasher's flashState is collected for progress and manual-reset errors, and its current value is
 * read again after a flash or TNC attempt for the device info and error text. Work that can take
 * long runs in viewModelScope, while most setters are plain synchronous state updates.
 */
package network.columba.app.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.columba.app.data.model.ModemPreset
import network.columba.app.rns.host.R
import network.columba.app.rns.host.flasher.FirmwarePackage
import network.columba.app.rns.host.flasher.FirmwareSource
import network.columba.app.rns.host.flasher.FlashText
import network.columba.app.rns.host.flasher.FrequencyBand
import network.columba.app.rns.host.flasher.RNodeBoard
import network.columba.app.rns.host.flasher.RNodeDetector
import network.columba.app.rns.host.flasher.RNodeFlasher
import network.columba.app.rns.host.flasher.flashText
import network.columba.app.rns.host.flasher.provisionAndSetFirmwareHash
import network.columba.app.rns.host.usb.UsbDeviceInfo

/**
 * The RNode flasher wizard: pick a USB device, detect what it is, choose firmware (official
 * release, a URL or a picked zip), flash and provision it, then optionally store its standalone
 * (TNC) radio settings. The device work is [RNodeFlasher]'s; its progress shows in the state.
 */
@HiltViewModel
class FlasherViewModel
    /**
     * The application context is the only dependency; the flasher is built from it by hand.
     */
    @Inject
    constructor(
        @param:ApplicationContext private val context: Context,
    ) : ViewModel() {
        // One flasher per ViewModel; its usbBridge, tncModeController and flashState are used by
        // every device step below.
        private val flasher = RNodeFlasher(context)

        private val _state = MutableStateFlow(FlasherUiState())
        val state: StateFlow<FlasherUiState> = _state.asStateFlow()

        init {
            // Devices are listed right away, and flash-state changes are mirrored into the UI
            // state for the ViewModel's lifetime.
            refreshDevices()
            viewModelScope.launch { flasher.flashState.collect(::onFlashState) }
        }

        fun refreshDevices() {
            // Runs on the calling thread.
            val devices = flasher.getConnectedDevices()
            // A selection is kept only if a device with the same deviceId is still connected;
            // otherwise it is cleared.
            _state.update { s ->
                s.copy(
                    connectedDevices = devices,
                    selectedDevice = s.selectedDevice?.takeIf { d -> devices.any { it.deviceId == d.deviceId } },
                )
            }
        }

        // Picking a device also drops any earlier permission error.
        fun selectDevice(device: UsbDeviceInfo) = _state.update { it.copy(selectedDevice = device, permissionError = null) }

        /** Goes on to detection once the app may use the chosen device; asks for that first. */
        fun proceedToDetection() {
            // Without a selection nothing happens.
            val device = _state.value.selectedDevice ?: return
            // Without permission, a request goes out and permissionPending is set while the step
            // stays unchanged; nothing here resumes after a grant, so this method has to be called
            // again.
            if (!flasher.usbBridge.hasPermission(device.deviceId)) {
                flasher.usbBridge.requestPermission(device.deviceId)
                _state.update { it.copy(permissionPending = true) }
                return
            }
            _state.update { it.copy(permissionPending = false, currentStep = FlasherStep.DEVICE_DETECTION) }
            detectDevice()
        }

        /** Starts at detection for a device the system handed over (USB attach). */
        fun startDirectFlash(usbDeviceId: Int) {
            // Refreshed first so a just-attached device is in the list; an id that is not
            // connected ends the call silently.
            refreshDevices()
            val device = _state.value.connectedDevices.firstOrNull { it.deviceId == usbDeviceId } ?: return
            selectDevice(device)
            proceedToDetection()
        }

        fun detectDevice() {
            val device = _state.value.selectedDevice ?: return
            // The previous result and error are cleared so a repeat detection starts fresh.
            _state.update { it.copy(isDetecting = true, detectedInfo = null, detectionError = null) }
            viewModelScope.launch {
                val info = flasher.detectDevice(device.deviceId)
                _state.update { s ->
                    if (info == null) {
                        // No info: manual board choice is switched on, and the error is the
                        // flasher's Error message if its state is Error, else null.
                        s.copy(isDetecting = false, detectionError = flashErrorText(), useManualBoardSelection = true)
                    } else {
                        // An UNKNOWN band from the model code keeps whatever band was already
                        // chosen; an UNKNOWN board leaves no board chosen and switches on manual
                        // selection.
                        val band = FrequencyBand.fromModelCode(info.model)
                        s.copy(
                            isDetecting = false,
                            detectedInfo = info,
                            selectedBoard = info.board.takeIf { it != RNodeBoard.UNKNOWN },
                            useManualBoardSelection = info.board == RNodeBoard.UNKNOWN,
                            selectedBand = if (band == FrequencyBand.UNKNOWN) s.selectedBand else band,
                        )
                    }
                }
            }
        }

        fun setManualBoardSelection(manual: Boolean) = _state.update { it.copy(useManualBoardSelection = manual) }

        fun selectBoard(board: RNodeBoard) = _state.update { it.copy(selectedBoard = board) }

        // Only a user choice sets bandExplicitlySelected; detection changes the band without it.
        fun selectBand(band: FrequencyBand) = _state.update { it.copy(selectedBand = band, bandExplicitlySelected = true) }

        /** Opens firmware selection for the chosen board: the releases and the zips kept before. */
        fun proceedToFirmwareSelection() {
            // Firmware selection needs a board; without one nothing happens.
            val board = _state.value.selectedBoard ?: return
            // The step switches and loading shows before anything is fetched.
            _state.update { it.copy(currentStep = FlasherStep.FIRMWARE_SELECTION, isLoading = true) }
            viewModelScope.launch {
                val versions = flasher.getAvailableVersions()
                // The band is read after the versions arrive, so a band changed during that fetch
                // is the one used to filter the kept zips, which must match board and band
                // exactly.
                val band = _state.value.selectedBand
                val kept = flasher.getDownloadedFirmware().filter { it.board == board && it.band == band }
                _state.update {
                    // An already chosen version is kept, else the first listed one is used; Custom
                    // carries the URL text as typed, without trimming.
                    it.copy(
                        isLoading = false,
                        availableVersions = versions,
                        selectedVersion = it.selectedVersion ?: versions.firstOrNull(),
                        availableFirmware = kept,
                        availableFirmwareSources = listOf(FirmwareSource.Official, FirmwareSource.Custom(it.customFirmwareUrl)),
                    )
                }
            }
        }

        // Switching source drops the chosen package and any picked zip.
        fun selectFirmwareSource(source: FirmwareSource) = _state.update { it.copy(selectedFirmwareSource = source, selectedFirmware = null, customFirmwareUri = null) }

        // The raw text is kept for editing, while the Custom source gets the trimmed URL.
        fun setCustomFirmwareUrl(url: String) =
            _state.update { it.copy(customFirmwareUrl = url, selectedFirmwareSource = FirmwareSource.Custom(url.trim()), selectedFirmware = null, customFirmwareUri = null) }

        // A null uri clears the picked zip.
        fun setCustomFirmwareUri(uri: Uri?) = _state.update { it.copy(customFirmwareUri = uri, selectedFirmware = null) }

        fun selectVersion(version: String) = _state.update { it.copy(selectedVersion = version, selectedFirmware = null) }

        fun selectFirmware(firmware: FirmwarePackage) = _state.update { it.copy(selectedFirmware = firmware) }

        // Flashing needs a device, a board and one of: a kept package, a picked zip, or a source
        // that is ready.
        fun canStartFlash(): Boolean =
            _state.value.let { s ->
                s.selectedDevice != null && s.selectedBoard != null &&
                    (s.selectedFirmware != null || s.customFirmwareUri != null || firmwareSourceReady(s))
            }

        // The when has no else branch, so Official and Custom are the only kinds of
        // FirmwareSource; Official needs a version and Custom a non-blank URL.
        private fun firmwareSourceReady(s: FlasherUiState) =
            when (val source = s.selectedFirmwareSource) {
                FirmwareSource.Official -> s.selectedVersion != null
                is FirmwareSource.Custom -> source.url.isNotBlank()
            }

        /** Gets the firmware (kept, picked or downloaded) and flashes it. */
        fun startFlash() {
            // A second call while flashing does nothing.
            if (!canStartFlash() || _state.value.isFlashing) return
            // The whole flash works from this snapshot; later state changes do not affect it.
            val s = _state.value
            // canStartFlash has just returned true, so both of these are non-null.
            val device = s.selectedDevice!!
            val board = s.selectedBoard!!
            // Progress, error and the previous result are reset before any work starts.
            _state.update { it.copy(currentStep = FlasherStep.FLASH_PROGRESS, isFlashing = true, flashProgress = 0, error = null, flashResult = null) }
            viewModelScope.launch {
                // The order is a kept package first, then the picked zip copied to cache, then a
                // download from the selected source.
                val firmware =
                    s.selectedFirmware
                        ?: s.customFirmwareUri?.let { copyPickedFirmware(it, board, s.selectedBand) }
                        ?: run {
                            // If copying the picked zip failed, there is no download fallback and
                            // firmware stays null.
                            if (s.customFirmwareUri != null) return@run null
                            _state.update { it.copy(isDownloadingFirmware = true) }
                            // The version is passed only for the official source; a custom URL
                            // gets null.
                            val version = (s.selectedFirmwareSource as? FirmwareSource.Official)?.let { s.selectedVersion }
                            flasher.downloadFirmware(s.selectedFirmwareSource, board, s.selectedBand, version).also {
                                _state.update { st -> st.copy(isDownloadingFirmware = false) }
                            }
                        }
                // Without firmware the flash is not attempted and the result is a failure.
                val ok = firmware != null && flasher.flashFirmware(device.deviceId, firmware)
                // Read after flashing so the device info the flasher reports at completion can
                // replace the detected info.
                val complete = flasher.flashState.value as? RNodeFlasher.FlashState.Complete
                _state.update {
                    // On failure the step stays at FLASH_PROGRESS, and the text falls back to a
                    // generic flash-failed string when the flasher is not in Error.
                    it.copy(
                        isFlashing = false,
                        flashResult = if (ok) FlashResult.Success(complete?.deviceInfo) else FlashResult.Failure(flashErrorText() ?: flashText(R.string.pyxis_flash_failed)),
                        detectedInfo = complete?.deviceInfo ?: it.detectedInfo,
                        currentStep = if (ok) FlasherStep.TNC_CONFIGURATION else it.currentStep,
                        error = if (ok) null else flashErrorText(),
                    )
                }
            }
        }

        /** Writes the board's identity and firmware hash without flashing (firmware already on it). */
        fun provisionOnly() {
            // Needs both a device and a board; the band comes from state.
            val s = _state.value
            val device = s.selectedDevice ?: return
            val board = s.selectedBoard ?: return
            _state.update { it.copy(isProvisioning = true, provisioningMessage = flashText(R.string.rnode_prov_preparing_eeprom), error = null) }
            viewModelScope.launch {
                val ok =
                    withContext(Dispatchers.IO) {
                        // The USB work runs on IO; if connect fails, provisioning is skipped and
                        // ok is false, and disconnect runs only after a successful connect, even
                        // if provisioning throws.
                        flasher.usbBridge.connect(device.deviceId) &&
                            try {
                                RNodeDetector(flasher.usbBridge).provisionAndSetFirmwareHash(board, s.selectedBand)
                            } finally {
                                flasher.usbBridge.disconnect()
                            }
                    }
                // On failure the step is left as it was.
                _state.update {
                    it.copy(
                        isProvisioning = false,
                        provisioningMessage = null,
                        currentStep = if (ok) FlasherStep.TNC_CONFIGURATION else it.currentStep,
                        error = if (ok) null else flashText(R.string.rnode_prov_failed),
                    )
                }
            }
        }

        /** Goes straight to the TNC settings of [usbDeviceId] (its firmware stays). */
        fun startTncConfigOnly(usbDeviceId: Int) {
            // Same lookup as startDirectFlash; an unknown id does nothing, and detection and
            // firmware are skipped while selectedBand stays as it is.
            refreshDevices()
            val device = _state.value.connectedDevices.firstOrNull { it.deviceId == usbDeviceId } ?: return
            _state.update { it.copy(selectedDevice = device, tncConfigOnly = true, currentStep = FlasherStep.TNC_CONFIGURATION) }
        }

        fun selectTncPreset(preset: ModemPreset) =
            _state.update {
                // The preset's bandwidth is divided by 1000 to give the kHz text field; frequency
                // and TX power are left as they were.
                it.copy(
                    tncSelectedPreset = preset,
                    tncBandwidthKhz = (preset.bandwidth / 1000).toString(),
                    tncSpreadingFactor = preset.spreadingFactor.toString(),
                    tncCodingRate = preset.codingRate.toString(),
                )
            }

        // These setters keep the raw text; it is parsed only in applyTncConfig.
        fun updateTncFrequency(value: String) = _state.update { it.copy(tncFrequencyMhz = value) }

        fun updateTncBandwidth(value: String) = _state.update { it.copy(tncBandwidthKhz = value) }

        fun updateTncSpreadingFactor(value: String) = _state.update { it.copy(tncSpreadingFactor = value) }

        fun updateTncCodingRate(value: String) = _state.update { it.copy(tncCodingRate = value) }

        fun updateTncTxPower(value: String) = _state.update { it.copy(tncTxPower = value) }

        /** Stores the radio settings on the device; unreadable fields leave it untouched. */
        fun applyTncConfig() {
            val s = _state.value
            val device = s.selectedDevice ?: return
            // MHz and kHz text become Hz, so "868" gives 868000000 and "62.5" gives 62500; toInt
            // clamps anything above Int.MAX_VALUE.
            val frequency = s.tncFrequencyMhz.toDoubleOrNull()?.let { (it * 1_000_000).toInt() }
            val bandwidth = s.tncBandwidthKhz.toDoubleOrNull()?.let { (it * 1000).toInt() }
            val sf = s.tncSpreadingFactor.toIntOrNull()
            val cr = s.tncCodingRate.toIntOrNull()
            val txPower = s.tncTxPower.toIntOrNull()
            // Any field that does not parse gives a generic error, and the device is not touched.
            if (frequency == null || bandwidth == null || sf == null || cr == null || txPower == null) {
                _state.update { it.copy(tncConfigError = flashText(R.string.tnc_config_failed)) }
                return
            }
            _state.update { it.copy(tncConfiguring = true, tncConfigError = null) }
            viewModelScope.launch {
                // The band is passed from state, whether it came from detection, a choice, or its
                // default.
                val ok = flasher.tncModeController.enableTncMode(device.deviceId, s.selectedBand, frequency, bandwidth, txPower, sf, cr)
                // Success moves to COMPLETE; on failure the error text comes from the flasher's
                // state if it is Error.
                _state.update {
                    it.copy(
                        tncConfiguring = false,
                        tncConfigComplete = ok,
                        tncConfigError = if (ok) null else flashErrorText(),
                        currentStep = if (ok) FlasherStep.COMPLETE else it.currentStep,
                    )
                }
            }
        }

        fun skipTncConfig() = _state.update { it.copy(currentStep = FlasherStep.COMPLETE) }

        /** One step back; detection and flashing cannot be stepped back into. */
        fun goBack() =
            _state.update {
                // Only detection and firmware selection go back, both to device selection; every
                // other step stays, and the error is cleared in all cases.
                val previous =
                    when (it.currentStep) {
                        FlasherStep.DEVICE_DETECTION, FlasherStep.FIRMWARE_SELECTION -> FlasherStep.DEVICE_SELECTION
                        else -> it.currentStep
                    }
                it.copy(currentStep = previous, error = null)
            }

        fun showCancelConfirmation(show: Boolean) = _state.update { it.copy(showCancelConfirmation = show) }

        fun clearError() {
            // The flasher is reset too, because flashErrorText and the collector read its state.
            _state.update { it.copy(error = null, needsManualReset = false) }
            flasher.resetState()
        }

        private fun onFlashState(flashState: RNodeFlasher.FlashState) {
            // Progress copies its percent and message; Error sets the manual-reset flag and keeps
            // its message only when a reset is needed; Complete sets 100; Idle changes nothing.
            when (flashState) {
                is RNodeFlasher.FlashState.Progress ->
                    _state.update { it.copy(flashProgress = flashState.percent, flashMessage = flashState.message) }
                is RNodeFlasher.FlashState.Error ->
                    _state.update { it.copy(needsManualReset = flashState.needsManualReset, resetMessage = flashState.message.takeIf { flashState.needsManualReset }) }
                is RNodeFlasher.FlashState.Complete -> _state.update { it.copy(flashProgress = 100) }
                RNodeFlasher.FlashState.Idle -> Unit
            }
        }

        // Null unless the flasher's current state is Error.
        private fun flashErrorText(): FlashText? = (flasher.flashState.value as? RNodeFlasher.FlashState.Error)?.message

        /** A picked zip is copied into the app's cache so the flasher can read it as a file. */
        private suspend fun copyPickedFirmware(
            uri: Uri,
            board: RNodeBoard,
            band: FrequencyBand,
        ): FirmwarePackage? =
            withContext(Dispatchers.IO) {
                try {
                    // The same cache file is used for every pick, so each copy overwrites the last
                    // one.
                    val file = File(context.cacheDir, "picked-firmware.zip")
                    // A null stream from the resolver throws at !!, which the Exception branch
                    // below turns into a downloadError.
                    context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                    // The version label for a picked zip is always "custom".
                    FirmwarePackage(board, band, "custom", file)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so it is not reported as a failed copy.
                    throw e
                } catch (e: Exception) {
                    _state.update { it.copy(downloadError = e.toUiMessage(R.string.rnode_save_firmware_failed)) }
                    null
                }
            }
    }
