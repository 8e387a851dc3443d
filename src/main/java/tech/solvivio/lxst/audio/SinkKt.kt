@file:JvmName("SinkKt")

package tech.solvivio.lxst.audio

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Convert a little-endian 16-bit signed PCM byte array to float32 samples. */
fun bytesToFloat32(bytes: ByteArray): FloatArray {
    val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
    // An odd trailing byte is dropped; -32768 maps to -1.0.
    val samples = FloatArray(bytes.size / 2)
    for (i in samples.indices) {
        samples[i] = buffer.short.toFloat() / 32768f
    }
    return samples
}

/** Convert float32 samples to a little-endian 16-bit signed PCM byte array. */
fun float32ToBytes(samples: FloatArray): ByteArray {
    val buffer = ByteBuffer.allocate(samples.size * 2).order(ByteOrder.LITTLE_ENDIAN)
    for (sample in samples) {
        // Clamping keeps out-of-range samples from wrapping; 1.0 becomes 32767, and -1.0 becomes
        // -32767.
        val clamped = sample.coerceIn(-1f, 1f)
        buffer.putShort((clamped * 32767f).toInt().toShort())
    }
    return buffer.array()
}
