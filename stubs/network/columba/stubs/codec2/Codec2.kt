// Stands in for the Codec2 speech codec (libcodec2, a native C library; no Java artifact of it can
// be had here). It keeps each mode's frame sizes, so lengths and durations are the real ones, but its
// frames hold only a coarse average per slice of the frame, not Codec2's speech model.
package network.columba.stubs.codec2

import java.io.DataOutputStream
import java.io.OutputStream

/** Encodes and decodes 8 kHz mono 16-bit PCM in the Codec2 modes named by their bit rate. */
class Codec2 {
    fun encode(
        pcm: ShortArray,
        bitrate: Int,
    ): ByteArray {
        val (samples, bytes) = frameOf(bitrate)
        val frames = (pcm.size + samples - 1) / samples
        val out = ByteArray(frames * bytes)
        for (f in 0 until frames) {
            for (b in 0 until bytes) {
                val from = f * samples + b * samples / bytes
                val to = f * samples + (b + 1) * samples / bytes
                val sum = (from until to).sumOf { if (it < pcm.size) pcm[it].toInt() else 0 }
                out[f * bytes + b] = (sum / (to - from) shr 8).toByte()
            }
        }
        return out
    }

    fun decode(
        encoded: ByteArray,
        bitrate: Int,
    ): ShortArray {
        val (samples, bytes) = frameOf(bitrate)
        val frames = encoded.size / bytes
        val pcm = ShortArray(frames * samples)
        for (f in 0 until frames) {
            for (b in 0 until bytes) {
                val value = (encoded[f * bytes + b].toInt() shl 8).toShort()
                pcm.fill(value, f * samples + b * samples / bytes, f * samples + (b + 1) * samples / bytes)
            }
        }
        return pcm
    }

    /** Writes [pcm] as a RIFF/WAVE file: 8 kHz, mono, 16-bit little-endian. */
    fun writeWave(
        pcm: ShortArray,
        out: OutputStream,
    ) {
        val data = DataOutputStream(out)
        fun le32(v: Int) = data.writeInt(Integer.reverseBytes(v))
        fun le16(v: Int) = data.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
        data.writeBytes("RIFF")
        le32(36 + pcm.size * 2)
        data.writeBytes("WAVEfmt ")
        le32(16)
        le16(1)
        le16(1)
        le32(SAMPLE_RATE)
        le32(SAMPLE_RATE * 2)
        le16(2)
        le16(16)
        data.writeBytes("data")
        le32(pcm.size * 2)
        pcm.forEach { le16(it.toInt()) }
        data.flush()
    }

    companion object {
        const val SAMPLE_RATE = 8000

        /** Samples and encoded bytes of one frame of the mode with [bitrate]. */
        fun frameOf(bitrate: Int): Pair<Int, Int> =
            when (bitrate) {
                3200 -> 160 to 8
                2400 -> 160 to 6
                1600 -> 320 to 8
                1400, 1300 -> 320 to 7
                1200 -> 320 to 6
                700 -> 320 to 4
                else -> throw IllegalArgumentException("No Codec2 mode of $bitrate bit/s")
            }
    }
}
