/*
 * Records microphone audio as 8 kHz mono 16-bit samples through AudioRecord, behind the PcmCapture
 * interface. The recorder is built lazily, so isSupported can be checked before the microphone is
 * opened. Callers start, read, stop, then close to release it.
 */
package network.columba.app.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

// Captures 8 kHz mono 16-bit PCM from the microphone.
internal class AndroidPcmCapture : PcmCapture {
    private val minBufferSize =
        AudioRecord.getMinBufferSize(
            8000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
        )
    private val recorder by lazy {
        // The buffer is at least 8000 bytes, which is half a second of audio at 8000 two-byte
        // samples per second.
        AudioRecord(
            MediaRecorder.AudioSource.MIC,
            8000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minBufferSize.coerceAtLeast(8000),
        )
    }

    override fun isSupported(): Boolean = minBufferSize > 0

    override fun start() {
        recorder.startRecording()
    }

    override fun read(
        buffer: ShortArray,
        offset: Int,
        size: Int,
    ): Int = recorder.read(buffer, offset, size, AudioRecord.READ_BLOCKING)

    override fun stop() {
        if (recorder.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            recorder.stop()
        }
    }

    override fun close() {
        recorder.release()
    }
}
