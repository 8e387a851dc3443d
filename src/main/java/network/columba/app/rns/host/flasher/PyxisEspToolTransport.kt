/*
 * Defines the flashing seam for Pyxis artifacts and its ESP ROM loader implementation. flash first
 * turns the zip in request.artifactStream into two checked images through readImages. When that
 * fails, it reports an invalid package on the request's callback. Otherwise it picks the reset
 * mode and hands the images and options to ESPToolFlasher.flash, whose result it returns.
 */
package network.columba.app.rns.host.flasher

import android.util.Log
import java.security.MessageDigest
import network.columba.app.rns.host.R
import org.json.JSONObject

/**
 * Writes a Pyxis artifact to a device.
 */
fun interface PyxisEspToolTransport {
    suspend fun flash(request: PyxisFlashRequest): Boolean
}

/**
 * The transport over the ESP ROM loader: reads the artifact's manifest, checks each image's size
 * and SHA-256, and flashes boot_app0 and the firmware at the manifest's offsets.
 */
class EspToolPyxisTransport(
    private val espToolFlasher: ESPToolFlasher,
) : PyxisEspToolTransport {
    override suspend fun flash(request: PyxisFlashRequest): Boolean {
        val images =
            readImages(request) ?: run {
                request.callback.onError(flashText(R.string.esptool_invalid_package))
                return false
            }
        // Native USB means the Espressif vendor id together with the USB-Serial/JTAG product id.
        // Any other pair, such as a USB-UART bridge, gets the CLASSIC reset, and an explicit
        // request.mode overrides both.
        val nativeUsb = request.vendorId == ESPRESSIF_VENDOR_ID && request.productId == USB_SERIAL_JTAG_PRODUCT_ID
        val mode = request.mode ?: if (nativeUsb) ESPToolFlasher.ResetMode.USB_JTAG else ESPToolFlasher.ResetMode.CLASSIC
        return espToolFlasher.flash(
            deviceId = request.deviceId,
            images = images,
            callback = request.callback,
            resetMode = mode,
            manualBootModeConfirmed = request.manualBootModeConfirmed,
            baudRate = request.baudRate,
            eraseFlash = request.eraseFlash,
        )
    }

    /**
     * Reads the whole stream into a name-to-bytes map, so the stream is consumed. Returns null
     * when manifest.json is missing or unparsable, when its board differs from the request's
     * firmwareName, or when either image fails checkedImage. The list puts boot_app0 before the
     * firmware, each at its manifest offset.
     */
    private fun readImages(request: PyxisFlashRequest): List<ESPToolFlasher.FlashImage>? {
        val files = request.artifactStream.readZipEntries()
        val manifestJson = files["manifest.json"] ?: return null
        val manifest = runCatching { parseManifest(JSONObject(manifestJson.decodeToString())) }.getOrNull() ?: return null
        if (manifest.board != request.board.firmwareName) {
            Log.w(TAG, "Artifact is for ${manifest.board}, not ${request.board.firmwareName}")
            return null
        }
        val bootApp0 = checkedImage(files, manifest.bootApp0) ?: return null
        val firmware = checkedImage(files, manifest.firmware) ?: return null
        return listOf(
            ESPToolFlasher.FlashImage(ESPToolFlasher.FlashStage.FLASHING_BOOT_APP0, manifest.bootApp0.offset, bootApp0),
            ESPToolFlasher.FlashImage(ESPToolFlasher.FlashStage.FLASHING_APPLICATION, manifest.firmware.offset, firmware),
        )
    }

    private fun checkedImage(
        files: Map<String, ByteArray>,
        descriptor: PyxisImageDescriptor,
    ): ByteArray? {
        // Matches by the last path segment of the manifest name, so "images/firmware.bin" is
        // looked up as "firmware.bin".
        val data = files[descriptor.name.substringAfterLast('/')] ?: return null
        // Lowercase hex of the digest. The comparison ignores case, so an uppercase manifest value
        // also matches.
        val sha256 = MessageDigest.getInstance("SHA-256").digest(data).joinToString("") { "%02x".format(it) }
        return data.takeIf { it.size == descriptor.size && sha256.equals(descriptor.sha256, ignoreCase = true) }
    }

    /**
     * getInt, getString and getJSONObject throw JSONException on a missing or mistyped key, and
     * runCatching in readImages turns that into null.
     */
    private fun parseManifest(json: JSONObject): PyxisManifest =
        PyxisManifest(
            schemaVersion = json.getInt("schemaVersion"),
            product = json.getString("product"),
            board = json.getString("board"),
            chip = json.getString("chip"),
            version = json.getString("version"),
            firmware = parseImage(json.getJSONObject("firmware")),
            bootApp0 = parseImage(json.getJSONObject("bootApp0")),
        )

    private fun parseImage(json: JSONObject) =
        PyxisImageDescriptor(
            name = json.getString("name"),
            offset = json.getInt("offset"),
            size = json.getInt("size"),
            sha256 = json.getString("sha256"),
        )

    private companion object {
        const val TAG = "EspToolPyxisTransport"
        const val ESPRESSIF_VENDOR_ID = 0x303A
        const val USB_SERIAL_JTAG_PRODUCT_ID = 0x1001
    }
}
