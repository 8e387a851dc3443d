/*
 * Runs one Pyxis firmware flash of a USB device and reports it as RNodeFlasher.FlashState updates
 * through emitState. It looks the device up by id, then passes one request to the transport. That
 * request holds the package stream, the device's vendor and product ids and fixed T-Deck settings.
 * The transport's callback forwards progress, except for the bootloader and partition-table
 * stages. A flag set by the callback's onError and the transport's return value together decide
 * the final state. Cancellation is rethrown, and any other exception becomes an Error state and a
 * false result.
 */
package network.columba.app.rns.host.flasher

import network.columba.app.rns.host.R
import network.columba.app.rns.host.flasher.ESPToolFlasher.FlashStage
import network.columba.app.rns.host.usb.UsbDeviceInfo
import kotlin.coroutines.cancellation.CancellationException

internal class PyxisFlashCore(
    private val findDevice: (Int) -> UsbDeviceInfo?,
    private val transport: PyxisEspToolTransport,
    private val emitState: (RNodeFlasher.FlashState) -> Unit,
) {
    suspend fun flash(
        deviceId: Int,
        pyxisPackage: PyxisFirmwarePackage,
    ): Boolean {
        emitState(RNodeFlasher.FlashState.Progress(0, flashText(R.string.pyxis_starting)))
        val device =
            findDevice(deviceId) ?: run {
                emitState(RNodeFlasher.FlashState.Error(flashText(R.string.pyxis_device_disconnected)))
                return false
            }

        // onError sets this from inside the callback, and it is read once the transport returns.
        // An error already reported there is then not followed by a second, generic one or by
        // Complete.
        var failed = false
        return try {
            val result =
                transport.flash(
                    PyxisFlashRequest(
                        artifactStream = pyxisPackage.openStream(),
                        deviceId = deviceId,
                        board = RNodeBoard.TDECK,
                        vendorId = device.vendorId,
                        productId = device.productId,
                        mode = null,
                        manualBootModeConfirmed = true,
                        eraseFlash = false,
                        baudRate = 8_388_608,
                        callback =
                            object : ESPToolFlasher.ProgressCallback {
                                override fun onProgress(
                                    percent: Int,
                                    stage: FlashStage,
                                    message: FlashText,
                                ) {
                                    // A bootloader stage at 10% emits nothing, while any other
                                    // stage passes its percent and message through unchanged.
                                    if (stage !in SUPPRESSED_RNODE_STAGES) {
                                        emitState(RNodeFlasher.FlashState.Progress(percent, message))
                                    }
                                }

                                override fun onError(error: FlashText) {
                                    failed = true
                                    emitState(RNodeFlasher.FlashState.Error(error))
                                }

                                override fun onComplete() = Unit
                            },
                    ),
                )
            // Success needs both a true result and no callback error. A false result with no
            // callback error gets the generic failure message.
            if (result && !failed) {
                emitState(RNodeFlasher.FlashState.Complete(null))
            } else if (!failed) {
                emitState(RNodeFlasher.FlashState.Error(flashText(R.string.pyxis_flash_failed)))
            }
            result && !failed
        } catch (e: ESPToolFlasher.ManualBootModeRequired) {
            // Manual boot mode gets its own message and the extra true argument, because its
            // handler comes ahead of the generic Exception handler.
            emitState(RNodeFlasher.FlashState.Error(flashText(R.string.pyxis_manual_boot), true))
            false
        } catch (e: CancellationException) {
            // Rethrowing lets coroutine cancellation propagate instead of being reported as a
            // flash failure.
            throw e
        } catch (e: Exception) {
            emitState(
                RNodeFlasher.FlashState.Error(
                    flashText(R.string.pyxis_flash_failed_error, e.message ?: "unknown error"),
                ),
            )
            false
        }
    }

    private companion object {
        /**
         * These are the stages whose progress onProgress keeps out of the state stream.
         */
        val SUPPRESSED_RNODE_STAGES = setOf(FlashStage.FLASHING_BOOTLOADER, FlashStage.FLASHING_PARTITION_TABLE)
    }
}
