package network.columba.app.rns.host.flasher

/**
 * Streaming KISS frame parser.
 *
 * KISS framing:
 * - Frame delimiter: FEND (0xC0)
 * - Escape: FESC (0xDB) + TFEND (0xDC) -> FEND data
 * - Escape: FESC (0xDB) + TFESC (0xDD) -> FESC data
 */
class KISSFrameParser {
    data class KISSFrame(
        val command: Byte,
        val data: ByteArray,
    ) {
        /**
         * Overridden because the generated data class equality would compare the ByteArray by
         * reference; frames with equal bytes must be equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is KISSFrame) return false
            return command == other.command && data.contentEquals(other.data)
        }

        override fun hashCode(): Int {
            return command * 31 + data.contentHashCode()
        }
    }

    private var inFrame = false
    private var escaping = false
    private val buffer = mutableListOf<Byte>()

    /**
     * Process a single byte and potentially return a complete frame.
     *
     * @param b The byte to process
     * @return A KISSFrame if one was completed, null otherwise
     */
    fun processByte(b: Byte): KISSFrame? {
        // FEND = 0xC0
        if (b == 0xC0.toByte()) {
            // An FEND with an empty buffer never emits a frame, so repeated FENDs just restart
            // framing.
            if (inFrame && buffer.isNotEmpty()) {
                // Complete frame: first byte is command, rest is data
                val command = buffer[0]
                // A one-byte frame yields a command with empty data.
                val data = buffer.drop(1).toByteArray()
                val frame = KISSFrame(command, data)

                // Reset for next frame
                buffer.clear()
                // After a closing FEND, bytes are ignored until another FEND opens a new frame.
                inFrame = false
                escaping = false

                return frame
            }
            // Start new frame
            buffer.clear()
            inFrame = true
            escaping = false
            return null
        }

        if (!inFrame) return null

        if (escaping) {
            escaping = false
            when (b) {
                0xDC.toByte() -> { // TFEND
                    buffer.add(0xC0.toByte())
                }
                0xDD.toByte() -> { // TFESC
                    buffer.add(0xDB.toByte())
                }
                else -> {
                    // Invalid escape, discard frame
                    buffer.clear()
                    // An invalid escape drops the partial frame, and input is ignored until the
                    // next FEND.
                    inFrame = false
                }
            }
            return null
        }

        // FESC = 0xDB
        if (b == 0xDB.toByte()) {
            escaping = true
            return null
        }

        buffer.add(b)
        return null
    }

    /**
     * Process all bytes and return any complete frames.
     *
     * @param bytes The bytes to process
     * @return List of complete KISS frames
     */
    fun processBytes(bytes: ByteArray): List<KISSFrame> {
        val frames = mutableListOf<KISSFrame>()
        for (b in bytes) {
            // A partial frame stays buffered, so a frame split across calls is still assembled.
            processByte(b)?.let { frames.add(it) }
        }
        return frames
    }

    /**
     * Reset the parser state, discarding any partial frame.
     */
    fun reset() {
        buffer.clear()
        inFrame = false
        escaping = false
    }
}
