// Stand-in for an nRF52 RNode board (RAK4631, T-Echo) on native USB (no board is attached here).
// Opening its port at 1200 baud and closing it restarts it into the serial DFU bootloader, which
// acknowledges each reliable HCI packet and writes the application it receives; after the stop
// packet it boots that application, whose RNode firmware RNodeStandIn answers for.
package network.columba.stubs.devices

import java.io.ByteArrayOutputStream

/**
 * An nRF52 board with RNode firmware.
 */
class Nrf52RNodeStandIn(
    firmwareVersion: Pair<Int, Int> = 1 to 82,
) : RNodeStandIn(platform = 0x70, mcu = 0x71, firmwareVersion = firmwareVersion, maxTxPower = 22) {
    /** The init packet of the last transfer. */
    var initPacket = ByteArray(0)
        private set
    override var application = ByteArray(0)
        private set

    private val incoming = ByteArrayOutputStream()
    private var expectedSize = 0
    private var touched = false

    override fun setParameters(
        baudRate: Int,
        dataBits: Int,
        stopBits: Int,
        parity: Int,
    ) {
        super.setParameters(baudRate, dataBits, stopBits, parity)
        touched = baudRate == 1200
    }

    override fun close() {
        super.close()
        if (touched) {
            touched = false
            inLoader = true
            resets++
        }
    }

    // On native USB the control lines reach no reset circuit.
    override fun setDTR(value: Boolean) = Unit

    override fun setRTS(value: Boolean) = Unit

    override fun onLoaderFrame(bytes: ByteArray) {
        if (bytes.size < 6) return
        val header = bytes.take(4).map { it.toInt() and 0xFF }
        val length = (header[1] shr 4) or (header[2] shl 4)
        if ((header.sum() and 0xFF) != 0 || bytes.size != 4 + length + 2) return
        val crc = (bytes[bytes.size - 2].toInt() and 0xFF) or ((bytes[bytes.size - 1].toInt() and 0xFF) shl 8)
        if (crc != crc16(bytes.copyOf(bytes.size - 2))) return
        val sequence = header[0] and 0x07
        val payload = bytes.copyOfRange(4, 4 + length)
        val ack = ((sequence + 1) % 8) shl 3
        send(byteArrayOf(ack.toByte(), 0, 0, (-ack and 0xFF).toByte()))
        fun word(index: Int) = (3 downTo 0).fold(0) { acc, i -> (acc shl 8) or (payload[index * 4 + i].toInt() and 0xFF) }
        when (word(0)) {
            3 -> {
                expectedSize = word(2) + word(3) + word(4)
                incoming.reset()
            }
            1 -> initPacket = payload.copyOfRange(4, payload.size - 2)
            4 -> incoming.write(payload, 4, payload.size - 4)
            5 ->
                if (incoming.size() == expectedSize) {
                    application = incoming.toByteArray()
                    inLoader = false
                }
        }
    }

    /** CRC-16/CCITT over [data], seeded 0xFFFF, as the bootloader checks it. */
    private fun crc16(data: ByteArray): Int {
        var crc = 0xFFFF
        for (b in data) {
            crc = crc xor ((b.toInt() and 0xFF) shl 8)
            repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
        }
        return crc and 0xFFFF
    }
}
