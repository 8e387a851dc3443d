/*
 * Computes a table-free 16-bit CRC seeded with 0xFFFF; passing an earlier result as initialCrc
 * continues it over more data, and appendCrc returns the list with its CRC added.
 */
package network.columba.app.rns.host.flasher

object CRC16 {
    private const val INITIAL_VALUE = 0xFFFF

    fun calculate(
        data: ByteArray,
        initialCrc: Int = INITIAL_VALUE,
    ): Int {
        var crc = initialCrc
        for (byte in data) {
            // Bits above 16 left by the shl 12 and shl 5 steps are dropped by these masks on the
            // next byte and by the final and 0xFFFF.
            val swapped = ((crc shl 8) and 0xFF00) or ((crc shr 8) and 0xFF)
            val step1 = swapped xor (byte.toInt() and 0xFF)
            val step2 = step1 xor ((step1 and 0xFF) shr 4)
            val step3 = step2 xor (step2 shl 12)
            crc = step3 xor ((step3 and 0xFF) shl 5)
        }
        return crc and 0xFFFF
    }

    fun calculate(
        data: List<Byte>,
        initialCrc: Int = INITIAL_VALUE,
    ): Int {
        val byteArray = data.toByteArray()
        return calculate(byteArray, initialCrc)
    }

    fun appendCrc(data: List<Byte>): List<Byte> {
        val crc = calculate(data)
        // Low byte first: a CRC of 0x1234 appends 0x34 then 0x12.
        return data + byteArrayOf((crc and 0xFF).toByte(), ((crc shr 8) and 0xFF).toByte()).toList()
    }
}
