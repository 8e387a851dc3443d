/*
 * Connects Android's audio hardware to the call's frame pipeline. MicrophoneSource records 16-bit
 * PCM on its own thread and hands each frame to CallCoordinator.handleFrame with itself as the
 * source. SpeakerSink writes the frames it receives to an AudioTrack. Both start idempotently, and
 * each holds its audio object only between start and stop.
 */
package tech.solvivio.lxst.audio

import android.annotation.SuppressLint
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import tech.solvivio.lxst.core.CallCoordinator
import kotlin.concurrent.thread

/**
 * Frame length in milliseconds; at 8000 Hz, mono and 2 bytes a sample, one frame is 8000 × 20 /
 * 1000 × 2 = 320 bytes.
 */
private const val FRAME_MS = 20

/** The microphone as a [Source]: 16-bit mono PCM in 20 ms frames, handed to the [coordinator]. */
class MicrophoneSource(
    private val coordinator: CallCoordinator,
    override var sampleRate: Int = 8000,
    override var channels: Int = 1,
) : Source() {
    /**
     * Written by start, stop and the capture thread, and read by the loop, so it is volatile to
     * make a stop seen across threads.
     */
    @Volatile private var running = false

    override val isRunning: Boolean
        get() = running

    @SuppressLint("MissingPermission")
    override fun start() {
        if (running) return
        running = true
        // Example: 16000 Hz with 1 channel gives 320 samples, so 640 bytes a frame.
        val frameBytes = sampleRate * FRAME_MS / 1000 * 2 * channels
        val minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // The buffer holds at least four frames, or the platform minimum when that is larger.
        val record = AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, maxOf(minBuffer, frameBytes * 4))
        // A daemon thread does not keep the JVM alive if stop is never called.
        thread(name = "MicrophoneSource", isDaemon = true) {
            try {
                record.startRecording()
            } catch (e: IllegalStateException) {
                record.release()
                running = false
                return@thread
            }
            val buffer = ByteArray(frameBytes)
            try {
                while (running) {
                    val n = record.read(buffer, 0, buffer.size)
                    // Partial reads are trimmed with copyOf(n). A zero or negative result (an
                    // error code) waits one frame length instead of spinning.
                    if (n > 0) coordinator.handleFrame(bytesToFloat32(buffer.copyOf(n)), this) else Thread.sleep(FRAME_MS.toLong())
                }
            } finally {
                record.stop()
                record.release()
            }
        }
    }

    override fun stop() {
        running = false
    }
}

/** The speaker (or the selected call audio route) as a [Sink] of 16-bit mono PCM. */
class SpeakerSink(
    private val sampleRate: Int = 8000,
) : Sink() {
    @Volatile private var track: AudioTrack? = null

    override val isRunning: Boolean
        get() = track != null

    /**
     * Frames that arrive while no track exists are not accepted, and handleFrame also ignores them
     * then.
     */
    override fun canReceive(fromSource: Source?): Boolean = track != null

    override fun handleFrame(
        frame: FloatArray,
        source: Source?,
    ) {
        val bytes = float32ToBytes(frame)
        track?.write(bytes, 0, bytes.size)
    }

    override fun start() {
        // A second start while a track exists does nothing.
        if (track != null) return
        val minBuffer = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
        track =
            AudioTrack
                .Builder()
                .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .setAudioFormat(AudioFormat.Builder().setSampleRate(sampleRate).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                .setBufferSizeInBytes(maxOf(minBuffer, sampleRate * FRAME_MS / 1000 * 2 * 4))
                .build()
                .also { it.play() }
    }

    override fun stop() {
        track?.run {
            stop()
            release()
        }
        // Clearing the track makes isRunning and canReceive false, and lets start build a new
        // track.
        track = null
    }
}
