package network.columba.app.rns.host.flasher

import java.io.InputStream

/**
 * One Pyxis flash: the artifact, the USB device and how to reach its ROM loader. A null [mode]
 * picks the reset by vendor and product (Espressif's USB-Serial/JTAG or a USB-UART bridge).
 */
class PyxisFlashRequest(
    val artifactStream: InputStream,
    val deviceId: Int,
    val board: RNodeBoard,
    val vendorId: Int,
    val productId: Int,
    val mode: ESPToolFlasher.ResetMode?,
    val manualBootModeConfirmed: Boolean,
    val eraseFlash: Boolean,
    val baudRate: Int,
    val callback: ESPToolFlasher.ProgressCallback,
)
