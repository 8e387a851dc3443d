package network.columba.app.rns.host.flasher

// MARK: - Data Models

/**
 * Device information from connected RNode.
 *
 * @property platform Hardware platform
 * @property mcu MCU type
 * @property board Detected board type
 * @property firmwareVersion Firmware version string (e.g., "1.25")
 * @property isProvisioned Device is provisioned
 * @property isConfigured Device has been configured
 * @property serialNumber Device serial number (if set)
 * @property hardwareRevision PCB revision
 * @property product Raw product byte from device
 * @property model Raw model byte from device
 */
data class RNodeDeviceInfo(
    val platform: RNodePlatform,
    val mcu: RNodeMcu,
    val board: RNodeBoard,
    val firmwareVersion: String?,
    val isProvisioned: Boolean,
    val isConfigured: Boolean,
    val serialNumber: Int?,
    val hardwareRevision: Int?,
    val product: Byte,
    val model: Byte,
) {
    /**
     * True if both the platform and the board are known.
     */
    val isFlashable: Boolean
        get() = platform != RNodePlatform.UNKNOWN && board != RNodeBoard.UNKNOWN

    /**
     * True if this is an nRF52 device requiring DFU mode.
     */
    val requiresDfuMode: Boolean
        get() = platform == RNodePlatform.NRF52

    /**
     * True if this is an ESP32-based device.
     */
    val supportsEspTool: Boolean
        get() = platform == RNodePlatform.ESP32
}
