/*
 * Holds every value a firmware-flashing screen reads in one immutable data class: USB device
 * choice and permission, board detection, firmware source and version, download and flash
 * progress, reset and provisioning notices, and a separate TNC radio-configuration path. All
 * properties are vals, so each change means building a new copy, and holders compare whole
 * snapshots by value.
 */
package network.columba.app.viewmodel

import android.net.Uri
import network.columba.app.data.model.FrequencyRegion
import network.columba.app.data.model.ModemPreset
import network.columba.app.rns.host.flasher.FirmwarePackage
import network.columba.app.rns.host.flasher.FirmwareSource
import network.columba.app.rns.host.flasher.FlashText
import network.columba.app.rns.host.flasher.FrequencyBand
import network.columba.app.rns.host.flasher.RNodeBoard
import network.columba.app.rns.host.flasher.RNodeDeviceInfo
import network.columba.app.rns.host.usb.UsbDeviceInfo

/**
 * Every property has a default, so FlasherUiState() alone is the starting state: the device
 * selection step, the official firmware source, the 868/915 band with bandExplicitlySelected
 * false, and empty device and firmware lists. TNC radio values stay strings such as "868.0" or
 * "17", and progress fields are plain Ints from 0, so this class checks no format or range.
 */
data class FlasherUiState(
    val currentStep: FlasherStep = FlasherStep.DEVICE_SELECTION,
    val connectedDevices: List<UsbDeviceInfo> = emptyList(),
    val selectedDevice: UsbDeviceInfo? = null,
    val isRefreshingDevices: Boolean = false,
    val permissionPending: Boolean = false,
    val permissionError: UiMessage? = null,
    val isDetecting: Boolean = false,
    val detectedInfo: RNodeDeviceInfo? = null,
    val detectionError: FlashText? = null,
    val useManualBoardSelection: Boolean = false,
    val availableFirmwareSources: List<FirmwareSource>? = null,
    val selectedFirmwareSource: FirmwareSource = FirmwareSource.Official,
    val customFirmwareUri: Uri? = null,
    val customFirmwareUrl: String = "",
    val selectedBoard: RNodeBoard? = null,
    val selectedBand: FrequencyBand = FrequencyBand.BAND_868_915,
    val bandExplicitlySelected: Boolean = false,
    val availableFirmware: List<FirmwarePackage> = emptyList(),
    val selectedFirmware: FirmwarePackage? = null,
    val availableVersions: List<String> = emptyList(),
    val selectedVersion: String? = null,
    val isDownloadingFirmware: Boolean = false,
    val downloadProgress: Int = 0,
    val downloadError: UiMessage? = null,
    val flashProgress: Int = 0,
    val flashMessage: FlashText? = null,
    val isFlashing: Boolean = false,
    val showCancelConfirmation: Boolean = false,
    val needsManualReset: Boolean = false,
    val resetMessage: FlashText? = null,
    val isProvisioning: Boolean = false,
    val provisioningMessage: FlashText? = null,
    // TNC config-only flow
    val tncConfigOnly: Boolean = false,
    val tncSelectedRegion: FrequencyRegion? = null,
    val tncSelectedPreset: ModemPreset = ModemPreset.DEFAULT,
    val tncFrequencyMhz: String = "868.0",
    val tncBandwidthKhz: String = "125",
    val tncSpreadingFactor: String = "8",
    val tncCodingRate: String = "5",
    val tncTxPower: String = "17",
    val tncConfiguring: Boolean = false,
    val tncConfigError: FlashText? = null,
    val tncConfigComplete: Boolean = false,
    val flashResult: FlashResult? = null,
    val isLoading: Boolean = false,
    val error: FlashText? = null,
)
