/*
 * Coordinates every RNode USB task and publishes each step into one state flow. Detection, TNC
 * configuration and provisioning each connect the shared USB bridge, talk to the device through
 * RNodeDetector and disconnect in a finally block. A typical run is downloadFirmware, which saves
 * the zip under files/firmware, then flashFirmware, which picks ESP32 or nRF52 by the board's
 * platform, then provisionAfterFlash, which waits for the rebooted device. Percentages follow
 * fixed ranges: download 5 to 20, flashing 20 to 90, provisioning 90 to 98.
 */
package network.columba.app.rns.host.flasher

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import network.columba.app.rns.host.R
import network.columba.app.rns.host.usb.KotlinUSBBridge
import network.columba.app.rns.host.usb.UsbDeviceInfo

/**
 * Sets up RNodes over USB: detection, firmware download and flashing (ESP32 through the ROM
 * loader, nRF52 through serial DFU, Pyxis artifacts), provisioning after a flash, and the TNC
 * radio configuration. Every step reports through [flashState].
 */
class RNodeFlasher(
    context: Context,
) {
    /** Where a flasher job stands. */
    sealed interface FlashState {
        data object Idle : FlashState

        data class Progress(
            val percent: Int,
            val message: FlashText,
        ) : FlashState

        /** [needsManualReset]: the user must put the board into its boot mode by hand and retry. */
        data class Error(
            val message: FlashText,
            val needsManualReset: Boolean = false,
        ) : FlashState

        /** Done; [deviceInfo] is the device as detected afterwards, when it was. */
        data class Complete(
            val deviceInfo: RNodeDeviceInfo?,
        ) : FlashState
    }

    private val appContext = context.applicationContext
    val usbBridge = KotlinUSBBridge.getInstance(appContext)
    private val downloader = FirmwareDownloader(appContext)
    private val espToolFlasher = ESPToolFlasher(usbBridge)
    private val firmwareDir = File(appContext.filesDir, "firmware")

    /**
     * Internal so that other code in the module can publish states; outside the module, only the
     * read-only flashState is visible.
     */
    internal val _flashState = MutableStateFlow<FlashState>(FlashState.Idle)
    val flashState: StateFlow<FlashState> = _flashState.asStateFlow()

    /**
     * Being an inner class, it shares this flasher's USB bridge and state flow.
     */
    val tncModeController = TncModeController()

    fun getConnectedDevices(): List<UsbDeviceInfo> = usbBridge.getConnectedUsbDevices()

    fun resetState() {
        _flashState.value = FlashState.Idle
    }

    /** Connects to the device and reads what it is; null (and an Error state) when that fails. */
    suspend fun detectDevice(deviceId: Int): RNodeDeviceInfo? {
        _flashState.value = FlashState.Progress(0, flashText(R.string.rnode_detecting))
        if (!usbBridge.connect(deviceId)) {
            _flashState.value = FlashState.Error(flashText(R.string.flash_connect_failed))
            return null
        }
        // Disconnects in finally, so the port is freed even when detection throws.
        val info =
            try {
                RNodeDetector(usbBridge).detect()
            } finally {
                usbBridge.disconnect()
            }
        _flashState.value =
            if (info == null) FlashState.Error(flashText(R.string.rnode_not_rnode)) else FlashState.Complete(info)
        return info
    }

    suspend fun getAvailableVersions(): List<String> = downloader.getAvailableVersions()

    /** Downloads a firmware zip and keeps it in the app's files; null when that failed. */
    suspend fun downloadFirmware(
        source: FirmwareSource,
        board: RNodeBoard,
        band: FrequencyBand,
        version: String?,
    ): FirmwarePackage? {
        _flashState.value = FlashState.Progress(5, flashText(R.string.rnode_downloading_firmware))
        // A holder handed to DownloadCallback together with this flasher. It is read after the
        // download returns; when it is still null, nothing is saved and null is returned.
        val downloaded = Ref.ObjectRef<ByteArray?>()
        downloader.downloadFirmware(source, board, version, DownloadCallback(this, downloaded))
        val data = downloaded.element ?: return null
        _flashState.value = FlashState.Progress(20, flashText(R.string.rnode_saving_firmware))
        // A null version is saved as "latest", so each newest-release download replaces the
        // previous file for that board and band.
        val label = version ?: "latest"
        // Files are named <board>-<band>-<version>.zip using the enum names, which
        // getDownloadedFirmware parses back.
        val firmware = FirmwarePackage(board, band, label, File(firmwareDir, "${board.name}-${band.name}-$label.zip"))
        return try {
            firmwareDir.mkdirs()
            firmware.file.writeBytes(data)
            // A zip in which firmwareHash finds no application .bin is deleted rather than kept.
            if (firmware.firmwareHash() == null) {
                firmware.file.delete()
                _flashState.value = FlashState.Error(flashText(R.string.rnode_firmware_corrupted))
                null
            } else {
                firmware
            }
        } catch (e: IOException) {
            Log.e(TAG, "Could not save firmware", e)
            _flashState.value = FlashState.Error(flashText(R.string.rnode_save_firmware_failed))
            null
        }
    }

    /** The firmware zips downloaded before. */
    fun getDownloadedFirmware(): List<FirmwarePackage> =
        firmwareDir.listFiles { file -> file.extension == "zip" }.orEmpty().mapNotNull { file ->
            // Board and band names hold underscores, so the parts are joined with dashes.
            val parts = file.nameWithoutExtension.split('-', limit = 3)
            // The split keeps everything after the second dash as the version, so a version such
            // as "v1-rc" stays whole. Names with fewer than three parts, or with an unknown board
            // or band, are skipped. The result is ordered by version string.
            val board = RNodeBoard.entries.firstOrNull { parts.size == 3 && it.name == parts[0] } ?: return@mapNotNull null
            val band = FrequencyBand.entries.firstOrNull { it.name == parts[1] } ?: return@mapNotNull null
            FirmwarePackage(board, band, parts[2], file)
        }.sortedBy { it.version }

    /**
     * Flashes [firmware] onto the device, then provisions it (EEPROM identity and firmware hash)
     * when it is not provisioned yet, or updates its firmware hash when it is.
     */
    suspend fun flashFirmware(
        deviceId: Int,
        firmware: FirmwarePackage,
    ): Boolean {
        _flashState.value = FlashState.Progress(0, flashText(R.string.flash_starting))
        // Read before flashing because the board can come back under a new device id;
        // provisionAfterFlash then finds it by this vendor.
        val vendorId = usbBridge.getDeviceInfo(deviceId)?.vendorId
        val data = firmware.readBytes()
        val flashed =
            when (firmware.platform) {
                RNodePlatform.ESP32 -> flashEsp32(deviceId, data)
                RNodePlatform.NRF52 -> {
                    // The nRF52 flasher's 0 to 100 percent maps into 20 to 90, so 50 becomes 20 +
                    // 35 = 55.
                    val error =
                        NordicDfuFlasher(usbBridge).flash(deviceId, data) { percent, message ->
                            _flashState.value = FlashState.Progress(20 + percent * 70 / 100, message)
                        }
                    error?.let { _flashState.value = FlashState.Error(it) }
                    error == null
                }
                else -> {
                    _flashState.value = FlashState.Error(flashText(R.string.rnode_unsupported_platform))
                    false
                }
            }
        if (!flashed) return false
        return provisionAfterFlash(deviceId, vendorId, firmware)
    }

    /** Flashes a Pyxis artifact (T-Deck, in boot mode by hand). */
    suspend fun flashPyxis(
        deviceId: Int,
        pyxisPackage: PyxisFirmwarePackage,
    ): Boolean =
        PyxisFlashCore(
            findDevice = usbBridge::getDeviceInfo,
            transport = EspToolPyxisTransport(espToolFlasher),
            emitState = { _flashState.value = it },
        ).flash(deviceId, pyxisPackage)

    private suspend fun flashEsp32(
        deviceId: Int,
        zip: ByteArray,
    ): Boolean {
        _flashState.value = FlashState.Progress(20, flashText(R.string.flash_parsing_package))
        // Null means the zip could not be turned into flash images, and nothing is written.
        val images =
            ESPToolFlasher.imagesFromRNodePackage(zip) ?: run {
                _flashState.value = FlashState.Error(flashText(R.string.esptool_invalid_package))
                return false
            }
        // Set by onError so that a reported error fails the flash even if espToolFlasher.flash
        // returns true.
        var failed = false
        val callback =
            object : ESPToolFlasher.ProgressCallback {
                override fun onProgress(
                    percent: Int,
                    stage: ESPToolFlasher.FlashStage,
                    message: FlashText,
                ) {
                    // Maps the ESP32 flasher's percent into 20 to 90, the same as for nRF52.
                    _flashState.value = FlashState.Progress(20 + percent * 70 / 100, message)
                }

                override fun onError(error: FlashText) {
                    failed = true
                    _flashState.value = FlashState.Error(error)
                }

                override fun onComplete() = Unit
            }
        return try {
            espToolFlasher.flash(deviceId, images, callback) && !failed
        } catch (e: ESPToolFlasher.ManualBootModeRequired) {
            _flashState.value = FlashState.Error(flashText(R.string.esptool_manual_boot_instructions), needsManualReset = true)
            false
        }
    }

    private suspend fun provisionAfterFlash(
        deviceId: Int,
        vendorId: Int?,
        firmware: FirmwarePackage,
    ): Boolean {
        _flashState.value = FlashState.Progress(90, flashText(R.string.rnode_waiting_reboot))
        // Computed once from the zip and reused for every attempt; it is null when the zip has no
        // application .bin.
        val hash = firmware.firmwareHash()
        // Makes up to five attempts: the first runs at once and later ones wait one second, about
        // four seconds of waiting in all. A missing device, a failed connect or a failed detection
        // moves on to the next attempt. The finally still disconnects every attempt that
        // connected.
        repeat(REBOOT_POLLS) { attempt ->
            if (attempt > 0) delay(REBOOT_POLL_MS)
            // The board may come back under a new id (nRF52 re-enumerates after DFU).
            val id =
                usbBridge.getDeviceInfo(deviceId)?.deviceId
                    ?: usbBridge.getConnectedUsbDevices().firstOrNull { it.vendorId == vendorId }?.deviceId
                    ?: return@repeat
            if (!usbBridge.connect(id)) return@repeat
            try {
                val detector = RNodeDetector(usbBridge)
                val info = detector.detect() ?: return@repeat
                val done =
                    if (!info.isProvisioned) {
                        _flashState.value = FlashState.Progress(93, flashText(R.string.rnode_prov_preparing_eeprom))
                        detector.provisionAndSetFirmwareHash(firmware.board, firmware.band, hash)
                    } else {
                        _flashState.value = FlashState.Progress(95, flashText(R.string.rnode_prov_setting_hash))
                        hash != null && detector.setFirmwareHash(hash)
                    }
                if (!done) {
                    _flashState.value = FlashState.Error(flashText(R.string.rnode_prov_failed))
                    return false
                }
                _flashState.value = FlashState.Progress(98, flashText(R.string.rnode_prov_verifying))
                // The final state carries a fresh detection made after provisioning. It can be
                // null, and the call still returns true.
                _flashState.value = FlashState.Complete(detector.detect())
                return true
            } finally {
                usbBridge.disconnect()
            }
        }
        // Reached when none of the five attempts found, connected to or detected the device.
        _flashState.value = FlashState.Error(flashText(R.string.rnode_could_not_detect))
        return false
    }

    /** Stores or clears the radio settings the RNode uses on its own (TNC mode). */
    inner class TncModeController {
        suspend fun enableTncMode(
            deviceId: Int,
            band: FrequencyBand,
            frequency: Int?,
            bandwidth: Int,
            txPower: Int,
            spreadingFactor: Int,
            codingRate: Int,
        ): Boolean =
            onDevice(deviceId, R.string.tnc_configuring, R.string.tnc_config_failed) { detector ->
                detector.enableTncMode(band, frequency, bandwidth, txPower, spreadingFactor, codingRate)
            }

        /**
         * reset runs only if deleteConfig succeeded, and either one failing makes the call false.
         */
        suspend fun disableTncMode(deviceId: Int): Boolean =
            onDevice(deviceId, R.string.tnc_disabling_transport, R.string.tnc_disable_failed) { detector ->
                detector.deleteConfig() && detector.reset()
            }

        private suspend fun onDevice(
            deviceId: Int,
            progressText: Int,
            failureText: Int,
            action: suspend (RNodeDetector) -> Boolean,
        ): Boolean {
            _flashState.value = FlashState.Progress(0, flashText(progressText))
            // A failed connect skips both the action and the disconnect; once connected, the
            // action is always followed by a disconnect. Success ends in Complete(null) because no
            // device info is read here.
            val ok =
                usbBridge.connect(deviceId) &&
                    try {
                        action(RNodeDetector(usbBridge))
                    } finally {
                        usbBridge.disconnect()
                    }
            _flashState.value = if (ok) FlashState.Complete(null) else FlashState.Error(flashText(failureText))
            return ok
        }
    }

    private companion object {
        const val TAG = "RNodeFlasher"
        const val REBOOT_POLLS = 5
        const val REBOOT_POLL_MS = 1_000L
    }
}
