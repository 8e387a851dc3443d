// Stand-in for an RNode board on USB serial (no board is attached here): the serial port of the
// usb-serial stand-in, answering from what the host sends. Its firmware speaks the RNode KISS
// commands (detect, version, platform, EEPROM, radio settings, hashes); each board kind adds the
// loader that writes new firmware.
package network.columba.stubs.devices

import android.hardware.usb.UsbDeviceConnection
import com.hoho.android.usbserial.driver.UsbSerialPort
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The part every RNode board shares: SLIP/KISS framing both ways and the RNode firmware's
 * replies. While [inLoader] the frames go to [onLoaderFrame] instead.
 */
abstract class RNodeStandIn(
    private val platform: Int,
    private val mcu: Int,
    var firmwareVersion: Pair<Int, Int>,
    private val maxTxPower: Int,
) : UsbSerialPort {
    val eeprom = ByteArray(EEPROM_SIZE) { 0xFF.toByte() }
    val radio = mutableMapOf<Int, ByteArray>()
    var targetFirmwareHash: ByteArray? = null
    var resets = 0
        protected set
    var baudRate = 0
        private set
    protected var inLoader = false

    /** The application image the loader last wrote. */
    protected abstract val application: ByteArray

    private val toHost = LinkedBlockingQueue<ByteArray>()
    private val frame = ByteArrayOutputStream()
    private var inFrame = false
    private var escaped = false
    private var open = false

    override val isOpen: Boolean get() = open

    /**
     * The connection is never used and no interface is claimed through it, as the library's ports
     * do.
     */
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
        // Only the baud rate is kept. Data bits, stop bits and parity are ignored and never
        // checked, whereas the library's drivers send them to the device and reject out-of-range
        // values.
        this.baudRate = baudRate
    }

    override fun read(
        dest: ByteArray,
        timeout: Int,
    ): Int {
        if (!open) throw IOException("closed")
        // Each call hands over exactly one whole queued frame. The library's read returns whatever
        // bytes one transfer brought, which may be several frames or part of one.
        val chunk = toHost.poll(timeout.toLong(), TimeUnit.MILLISECONDS) ?: return 0
        chunk.copyInto(dest)
        return chunk.size
    }

    /**
     * The timeout is ignored: every byte is handled within the call, so this never blocks or times
     * out the way the library's write can.
     */
    @Synchronized
    override fun write(
        src: ByteArray,
        timeout: Int,
    ) {
        if (!open) throw IOException("closed")
        if (!running()) return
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

    /** False while the chip is held in reset. */
    protected open fun running() = true

    protected abstract fun onLoaderFrame(bytes: ByteArray)

    private fun onFrame(bytes: ByteArray) {
        if (inLoader) onLoaderFrame(bytes) else onKissCommand(bytes[0].toInt() and 0xFF, bytes.copyOfRange(1, bytes.size))
    }

    private fun onKissCommand(
        command: Int,
        data: ByteArray,
    ) {
        val arg = data.firstOrNull()?.toInt()?.and(0xFF) ?: 0
        when (command) {
            0x08 -> if (arg == 0x73) reply(0x08, byteArrayOf(0x46))
            0x50 -> reply(0x50, byteArrayOf(firmwareVersion.first.toByte(), firmwareVersion.second.toByte()))
            0x48 -> reply(0x48, byteArrayOf(platform.toByte()))
            0x49 -> reply(0x49, byteArrayOf(mcu.toByte()))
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

    fun runningFirmwareHash(): ByteArray = MessageDigest.getInstance("SHA-256").digest(application)

    private fun reply(
        command: Int,
        data: ByteArray,
    ) = send(byteArrayOf(command.toByte()) + data)

    /** Sends [payload] to the host in one SLIP/KISS frame. */
    protected fun send(payload: ByteArray) {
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
        private const val FEND = 0xC0
        private const val FESC = 0xDB
        private const val TFEND = 0xDC
        private const val TFESC = 0xDD
    }
}
