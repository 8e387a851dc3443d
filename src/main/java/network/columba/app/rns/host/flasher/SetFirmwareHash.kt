/*
 * Sends a 32-byte firmware hash to the device over the detector's USB bridge, in a KISS frame
 * built from 0x58 and the hash.
 */
package network.columba.app.rns.host.flasher

import android.util.Log
import java.util.Locale
import kotlinx.coroutines.delay

private const val TAG = "Columba:RNodeDetector"

/**
 * Set firmware hash.
 *
 * @param hash Hash bytes
 * @return True if set successfully
 */
suspend fun setFirmwareHash(
    hash: ByteArray,
    detector: RNodeDetector,
): Boolean {
    // Any other length throws IllegalArgumentException before anything is written.
    require(hash.size == 32) { "Firmware hash must be 32 bytes" }

    Log.d(TAG, "Setting firmware hash: ${hash.joinToString("") { "%02x".format(Locale.ROOT, it.toInt() and 0xFF) }}")

    val frame = KISSCodec.createFrame(0x58.toByte(), hash)
    val written = detector.usbBridge.write(frame)

    // Success means only that bytes were written, because no reply from the device is read.
    if (written <= 0) {
        Log.e(TAG, "Failed to set firmware hash")
        return false
    }

    // This pause runs only after a write succeeds, so every true result takes at least one second.
    delay(1000)
    Log.d(TAG, "Firmware hash set successfully")
    return true
}
