/*
 * Checks the flasher's CRC16 and KISS frame parser, using byte sequences built by bytes(), which
 * narrows each Int to a byte.
 */
package network.columba.app.rns.host.flasher

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class KissFramingTest {
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun crc16IsCcittFalseAppendedLowByteFirst() {
        // 0x29B1 is the standard check value for CRC-16/CCITT-FALSE over "123456789"; appendCrc
        // puts its low byte, 0xB1, before 0x29.
        assertEquals(0x29B1, CRC16.calculate("123456789".toByteArray()))
        val framed = CRC16.appendCrc("123456789".toByteArray().toList())
        assertEquals(listOf(0xB1.toByte(), 0x29.toByte()), framed.takeLast(2))
    }

    @Test
    fun parserUnescapesAndAssemblesFramesSplitAcrossCalls() {
        val parser = KISSFrameParser()
        // C0 opens a frame, 08 is its command and 01 is data, while the trailing DB escape stays
        // pending across calls; next, DC gives C0, DB DD gives DB, and C0 closes the frame.
        assertEquals(emptyList<KISSFrameParser.KISSFrame>(), parser.processBytes(bytes(0xC0, 0x08, 0x01, 0xDB)))
        val frames = parser.processBytes(bytes(0xDC, 0xDB, 0xDD, 0xC0))
        assertEquals(1, frames.size)
        assertEquals(0x08.toByte(), frames[0].command)
        assertArrayEquals(bytes(0x01, 0xC0, 0xDB), frames[0].data)
    }

    @Test
    fun invalidEscapeDropsTheFrameUntilTheNextFend() {
        val parser = KISSFrameParser()
        // DB followed by 00 is not a valid escape, so the frame holding 01, and the 02 after it,
        // are discarded; the frame after the next C0 parses normally.
        val frames = parser.processBytes(bytes(0xC0, 0x01, 0xDB, 0x00, 0x02, 0xC0, 0x03, 0x04, 0xC0))
        assertEquals(listOf(KISSFrameParser.KISSFrame(0x03, bytes(0x04))), frames)
    }
}
