package network.columba.app.audio

/**
 * A source of 16-bit mono PCM samples from the microphone, for recording voice messages.
 */
interface PcmCapture {
    /** False when the device cannot capture in this format. */
    fun isSupported(): Boolean

    fun start()

    /** Reads up to [size] samples into [buffer] at [offset]; the count read, negative on error. */
    fun read(
        buffer: ShortArray,
        offset: Int,
        size: Int,
    ): Int

    fun stop()

    /** Releases the capture; it cannot be started again. */
    fun close()
}
