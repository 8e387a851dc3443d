package network.columba.app.rns.host.flasher

import android.util.Log
import kotlinx.coroutines.delay

private const val TAG = "Columba:RNodeDetector"

/**
 * Write to EEPROM.
 *
 * @param address EEPROM address
 * @param value Value to write
 * @return True if written successfully
 */
suspend fun writeEeprom(
    address: Int,
    value: Byte,
    detector: RNodeDetector,
): Boolean {
    Log.v(TAG, "Writing EEPROM: addr=0x${address.toString(16)}, value=0x${(value.toInt() and 0xFF).toString(16)}")

    // Only the low 8 bits of address are sent, so 0x1A3 goes out as 0xA3.
    val frame = KISSCodec.createFrame(0x52.toByte(), byteArrayOf(address.toByte(), value))
    val written = detector.usbBridge.write(frame)

    if (written > 0) {
        // The 85 ms pause follows only a successful write; a failed write returns at once.
        delay(85L)
        return true
    }
    return false
}
