package network.columba.app.rns.host.flasher

import java.io.ByteArrayOutputStream

/**
 * KISS framing for RNode commands; the same byte stuffing is SLIP, which the ESP32 ROM loader and
 * the nRF52 serial DFU use.
 */
object KISSCodec {
    const val FEND: Byte = 0xC0.toByte()
    const val FESC: Byte = 0xDB.toByte()
    const val TFEND: Byte = 0xDC.toByte()
    const val TFESC: Byte = 0xDD.toByte()

    /** FEND, the escaped command and data, FEND. */
    fun createFrame(
        command: Byte,
        data: ByteArray,
    ): ByteArray = slipFrame(byteArrayOf(command) + data)

    /** Escapes [payload] whole and wraps it in FENDs. */
    fun slipFrame(payload: ByteArray): ByteArray {
        val out = ByteArrayOutputStream(payload.size + 8)
        out.write(FEND.toInt())
        for (b in payload) {
            when (b) {
                FEND -> out.write(byteArrayOf(FESC, TFEND))
                FESC -> out.write(byteArrayOf(FESC, TFESC))
                else -> out.write(b.toInt())
            }
        }
        out.write(FEND.toInt())
        return out.toByteArray()
    }
}
