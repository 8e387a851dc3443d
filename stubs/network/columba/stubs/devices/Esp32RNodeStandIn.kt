// Stand-in for an ESP32 RNode board on a USB-UART bridge (no board is attached here): the serial
// port of the usb-serial stand-in, answering from what the host sends. In its application it speaks
// the RNode KISS commands (detect, version, EEPROM, radio settings, hashes); held in reset by RTS
// and released with DTR asserted (or with its BOOT button held) it runs the ESP32 ROM serial loader.
package network.columba.stubs.devices

import android.hardware.usb.UsbDeviceConnection
import com.hoho.android.usbserial.driver.UsbSerialPort
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * An ESP32 board with RNode firmware. [failFlashWriteAt]: a flash offset whose block writes the
 * loader rejects with "flash write error" (0x08).
 */
class Esp32RNodeStandIn(
    var firmwareVersion: Pair<Int, Int> = 1 to 82,
    private val bootButtonHeld: Boolean = false,
    private val failFlashWriteAt: Int? = null,
    private val maxTxPower: Int = 22,
) : UsbSerialPort {
    val eeprom = ByteArray(EEPROM_SIZE) { 0xFF.toByte() }
    val flash = ByteArray(FLASH_SIZE) { 0xFF.toByte() }
    val radio = mutableMapOf<Int, ByteArray>()
    val commandsSeen = mutableListOf<Int>()
    var targetFirmwareHash: ByteArray? = null
    var inLoader = bootButtonHeld
        private set
    var baudRate = 0
        private set
    var resets = 0
        private set

    private val toHost = LinkedBlockingQueue<ByteArray>()
    private val frame = ByteArrayOutputStream()
    private var inFrame = false
    private var escaped = false
    private var dtr = false
    private var rts = false
    private var open = false
    private var appSize = 0
    private var flashOffset = 0
    private var flashBlockSize = 0

    override val isOpen: Boolean get() = open

    override fun open(connection: UsbDeviceConnection) {
        open = true
    }

    override fun close() {
        open = false
        toHost.clear()
    }

    override fun setParameters(
        baudRate: Int,
        dataBits: Int,
        stopBits: Int,
        parity: Int,
    ) {
        this.baudRate = baudRate
    }

    override fun setDTR(value: Boolean) {
        dtr = value
    }

    override fun setRTS(value: Boolean) {
        // EN follows RTS: releasing it boots the chip, into the loader when IO0 (DTR) is held low.
        if (rts && !value) {
            inLoader = dtr || bootButtonHeld
            resets++
        }
        rts = value
    }

    override fun read(
        dest: ByteArray,
        timeout: Int,
    ): Int {
        if (!open) throw IOException("closed")
        val chunk = toHost.poll(timeout.toLong(), TimeUnit.MILLISECONDS) ?: return 0
        chunk.copyInto(dest)
        return chunk.size
    }

    @Synchronized
    override fun write(
        src: ByteArray,
        timeout: Int,
    ) {
        if (!open) throw IOException("closed")
        if (rts) return
        for (b in src) {
            val v = b.toInt() and 0xFF
            when {
                v == FEND -> {
                    if (inFrame && frame.size() > 0) onFrame(frame.toByteArray())
                    frame.reset()
                    inFrame = true
                    escaped = false
                }
                !inFrame -> Unit
                escaped -> {
                    frame.write(if (v == TFEND) FEND else FESC)
                    escaped = false
                }
                v == FESC -> escaped = true
                else -> frame.write(v)
            }
        }
    }

    private fun onFrame(bytes: ByteArray) {
        if (inLoader) onLoaderPacket(bytes) else onKissCommand(bytes[0].toInt() and 0xFF, bytes.copyOfRange(1, bytes.size))
    }

    private fun onKissCommand(
        command: Int,
        data: ByteArray,
    ) {
        commandsSeen += command
        val arg = data.firstOrNull()?.toInt()?.and(0xFF) ?: 0
        when (command) {
            0x08 -> if (arg == 0x73) reply(0x08, byteArrayOf(0x46))
            0x50 -> reply(0x50, byteArrayOf(firmwareVersion.first.toByte(), firmwareVersion.second.toByte()))
            0x48 -> reply(0x48, byteArrayOf(0x80.toByte()))
            0x49 -> reply(0x49, byteArrayOf(0x81.toByte()))
            0x51 -> reply(0x51, eeprom.copyOf())
            0x52 -> if (data.size == 2) eeprom[data[0].toInt() and 0xFF] = data[1]
            0x01, 0x02, 0x04, 0x05, 0x06 -> {
                radio[command] = data
                reply(command, data)
            }
            0x03 -> {
                val power = byteArrayOf(minOf(data[0].toInt(), maxTxPower).toByte())
                radio[command] = power
                reply(command, power)
            }
            0x53 -> eeprom[0xA7] = 0x73
            0x54 -> eeprom[0xA7] = 0x00
            0x55 -> if (arg == 0xF8) resets++
            0x58 -> targetFirmwareHash = data
            0x60 -> if (arg == 0x02) reply(0x60, byteArrayOf(0x02) + runningFirmwareHash())
        }
    }

    /** SHA-256 of the application image the loader last wrote at 0x10000. */
    fun runningFirmwareHash(): ByteArray = MessageDigest.getInstance("SHA-256").digest(flash.copyOfRange(APP_OFFSET, APP_OFFSET + appSize))

    private fun onLoaderPacket(packet: ByteArray) {
        if (packet.size < 8 || packet[0].toInt() != 0x00) return
        val command = packet[1].toInt() and 0xFF
        val data = packet.copyOfRange(8, packet.size)
        commandsSeen += command
        fun word(index: Int) = (3 downTo 0).fold(0) { acc, i -> (acc shl 8) or (data[index * 4 + i].toInt() and 0xFF) }
        when (command) {
            0x08 -> repeat(3) { respond(command) }
            0x0A -> respond(command, value = if (word(0) == 0x40001000) 0x00F01D83 else 0)
            0x0D, 0x0B, 0x0F, 0x04 -> respond(command)
            0x02 -> {
                val (size, _, blockSize, offset) = List(4) { word(it) }
                if (data.size != 16 || offset + size > FLASH_SIZE) return respond(command, error = 0x05)
                flashOffset = offset
                flashBlockSize = blockSize
                if (offset == APP_OFFSET) appSize = size
                respond(command)
            }
            0x03 -> {
                val sequence = word(1)
                val block = data.copyOfRange(16, data.size)
                val checksum = block.fold(0xEF) { acc, b -> acc xor (b.toInt() and 0xFF) }
                val target = flashOffset + sequence * flashBlockSize
                when {
                    checksum != (packet[4].toInt() and 0xFF) -> respond(command, error = 0x07)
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
        val status = byteArrayOf(if (error == 0) 0 else 1, error.toByte(), 0, 0)
        val body = payload + status
        val header =
            byteArrayOf(0x01, command.toByte(), body.size.toByte(), (body.size shr 8).toByte()) +
                ByteArray(4) { (value shr (8 * it)).toByte() }
        send(header + body)
    }

    private fun reply(
        command: Int,
        data: ByteArray,
    ) = send(byteArrayOf(command.toByte()) + data)

    private fun send(payload: ByteArray) {
        val out = ByteArrayOutputStream()
        out.write(FEND)
        for (b in payload) {
            when (b.toInt() and 0xFF) {
                FEND -> out.write(byteArrayOf(FESC.toByte(), TFEND.toByte()))
                FESC -> out.write(byteArrayOf(FESC.toByte(), TFESC.toByte()))
                else -> out.write(b.toInt())
            }
        }
        out.write(FEND)
        toHost.put(out.toByteArray())
    }

    companion object {
        const val EEPROM_SIZE = 0xA8
        const val FLASH_SIZE = 4 * 1024 * 1024
        const val APP_OFFSET = 0x10000
        private const val FEND = 0xC0
        private const val FESC = 0xDB
        private const val TFEND = 0xDC
        private const val TFESC = 0xDD
    }
}
