// Stand-in for an ESP32 RNode board on a USB-UART bridge (no board is attached here). Held in
// reset by RTS and released with DTR asserted (or with its BOOT button held) it runs the ESP32 ROM
// serial loader; otherwise the RNode firmware of RNodeStandIn answers.
package network.columba.stubs.devices

import java.security.MessageDigest

/**
 * An ESP32 board with RNode firmware. [failFlashWriteAt]: a flash offset whose block writes the
 * loader rejects with "flash write error" (0x08). [autoReset] false: a board whose EN and IO0 are
 * not wired to RTS and DTR.
 */
class Esp32RNodeStandIn(
    firmwareVersion: Pair<Int, Int> = 1 to 82,
    private val bootButtonHeld: Boolean = false,
    private val failFlashWriteAt: Int? = null,
    maxTxPower: Int = 22,
    private val autoReset: Boolean = true,
) : RNodeStandIn(platform = 0x80, mcu = 0x81, firmwareVersion = firmwareVersion, maxTxPower = maxTxPower) {
    val flash = ByteArray(FLASH_SIZE) { 0xFF.toByte() }

    private var dtr = false
    private var rts = false
    private var appSize = 0
    private var flashOffset = 0
    private var flashBlockSize = 0

    init {
        inLoader = bootButtonHeld
    }

    override val application: ByteArray get() = flash.copyOfRange(APP_OFFSET, APP_OFFSET + appSize)

    override fun running() = !rts

    override fun setDTR(value: Boolean) {
        dtr = value && autoReset
    }

    override fun setRTS(value: Boolean) {
        if (!autoReset) return
        // EN follows RTS: releasing it boots the chip, into the loader when IO0 (DTR) is held low.
        if (rts && !value) {
            inLoader = dtr || bootButtonHeld
            resets++
        }
        rts = value
    }

    override fun onLoaderFrame(bytes: ByteArray) {
        if (bytes.size < 8 || bytes[0].toInt() != 0x00) return
        val command = bytes[1].toInt() and 0xFF
        val data = bytes.copyOfRange(8, bytes.size)
        fun word(index: Int) = (3 downTo 0).fold(0) { acc, i -> (acc shl 8) or (data[index * 4 + i].toInt() and 0xFF) }
        when (command) {
            0x08 -> repeat(3) { respond(command) }
            0x0A -> respond(command, value = if (word(0) == 0x40001000) 0x00F01D83 else 0)
            0x0D, 0x0B, 0x0F, 0x04 -> respond(command)
            0x02 -> {
                val (size, _, blockSize, offset) = List(4) { word(it) }
                if (data.size != 16 || offset + size > FLASH_SIZE) return respond(command, error = 0x05)
                // Beginning a write erases the region it covers.
                flash.fill(0xFF.toByte(), offset, offset + size)
                flashOffset = offset
                flashBlockSize = blockSize
                if (offset == APP_OFFSET) appSize = size
                respond(command)
            }
            0x03 -> {
                val block = data.copyOfRange(16, data.size)
                val checksum = block.fold(0xEF) { acc, b -> acc xor (b.toInt() and 0xFF) }
                val target = flashOffset + word(1) * flashBlockSize
                when {
                    checksum != (bytes[4].toInt() and 0xFF) -> respond(command, error = 0x07)
                    failFlashWriteAt != null && target >= failFlashWriteAt -> respond(command, error = 0x08)
                    else -> {
                        block.copyInto(flash, target, 0, minOf(block.size, FLASH_SIZE - target))
                        respond(command)
                    }
                }
            }
            0x13 -> {
                val md5 = MessageDigest.getInstance("MD5").digest(flash.copyOfRange(word(0), word(0) + word(1)))
                respond(command, payload = md5.joinToString("") { "%02x".format(it) }.toByteArray())
            }
            else -> respond(command, error = 0x05)
        }
    }

    private fun respond(
        command: Int,
        value: Int = 0,
        payload: ByteArray = ByteArray(0),
        error: Int = 0,
    ) {
        val body = payload + byteArrayOf(if (error == 0) 0 else 1, error.toByte(), 0, 0)
        val header =
            byteArrayOf(0x01, command.toByte(), body.size.toByte(), (body.size shr 8).toByte()) +
                ByteArray(4) { (value shr (8 * it)).toByte() }
        send(header + body)
    }

    companion object {
        const val FLASH_SIZE = 4 * 1024 * 1024
        const val APP_OFFSET = 0x10000
    }
}
