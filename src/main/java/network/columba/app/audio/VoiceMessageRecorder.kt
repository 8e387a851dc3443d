package network.columba.app.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import network.columba.stubs.codec2.Codec2

/** The microphone's capture, for a recording in the app. */
fun androidPcmCapture(): PcmCapture = AndroidPcmCapture()

/**
 * Records one voice message: reads PCM from [capture] until [stop] is called, then encodes it with
 * Codec2. The capture is closed when recording ends.
 */
class VoiceMessageRecorder(
    private val capture: PcmCapture,
    private val codec: Codec2 = Codec2(),
) {
    @Volatile
    var stopRequested = false
        private set

    fun stop() {
        stopRequested = true
    }

    /**
     * Captures until [stop], a read error, cancellation or [admitted] turning false (the microphone
     * was taken away), and returns the captured audio encoded at [bitrate].
     */
    suspend fun record(
        bitrate: Int,
        admitted: () -> Boolean,
    ): ByteArray =
        withContext(Dispatchers.IO) {
            var pcm = ShortArray(Codec2.SAMPLE_RATE)
            var size = 0
            capture.start()
            try {
                while (isActive && !stopRequested && admitted()) {
                    if (pcm.size - size < CHUNK) pcm = pcm.copyOf(pcm.size * 2)
                    val read = capture.read(pcm, size, CHUNK)
                    if (read < 0) break
                    size += read
                }
            } finally {
                capture.stop()
                capture.close()
            }
            codec.encode(pcm.copyOf(size), bitrate)
        }

    private companion object {
        // A tenth of a second per read.
        const val CHUNK = Codec2.SAMPLE_RATE / 10
    }
}
