package network.columba.app.audio

import android.content.Context
import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.columba.app.ui.model.AudioAttachmentLoader
import network.columba.app.ui.model.AudioAttachmentMode
import network.columba.app.ui.model.AudioAttachmentUi
import network.columba.stubs.codec2.Codec2

/** What the player knows of a voice message before playing it. */
data class VoiceMessageMetadata(
    val durationMs: Long,
)

/** The Codec2 bit rate of [mode]; null for modes that are not Codec2. */
fun codec2Bitrate(mode: AudioAttachmentMode): Int? =
    when (mode) {
        AudioAttachmentMode.AM_CODEC2_700C -> 700
        AudioAttachmentMode.AM_CODEC2_1200 -> 1200
        AudioAttachmentMode.AM_CODEC2_1300 -> 1300
        AudioAttachmentMode.AM_CODEC2_1400 -> 1400
        AudioAttachmentMode.AM_CODEC2_1600 -> 1600
        AudioAttachmentMode.AM_CODEC2_2400 -> 2400
        AudioAttachmentMode.AM_CODEC2_3200 -> 3200
        AudioAttachmentMode.AM_OPUS_OGG, AudioAttachmentMode.UNSUPPORTED -> null
    }

/**
 * Plays the voice messages of a conversation, one at a time: loads a message's encoded audio,
 * decodes Codec2 into a WAV file in the cache (Opus is played from its Ogg bytes) and plays that
 * file, deleting it when playback ends; also works out each message's duration for its bubble.
 */
class VoiceMessagePlayer(
    val appContext: Context,
    loader: AudioAttachmentLoader,
) {
    enum class Status { LOADING, PLAYING, PAUSED, UNAVAILABLE, ERROR }

    /** The message whose audio is loading, playing or failed. */
    data class Playback(
        val messageKey: String,
        val status: Status,
    )

    val codec2Codec = Codec2()
    private val loadBytesFunction = LoadBytesFunction(loader)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // Deleting a finished playback's file must outlive release().
    private val fileScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Touched on the main thread only.
    private val metadataJobs = HashMap<String, Job>()
    private var playJob: Job? = null
    private var engine: VoicePlaybackEngine? = null
    private var playbackFile = Ref.ObjectRef<File?>()

    private val _metadata = MutableStateFlow<Map<String, VoiceMessageMetadata>>(emptyMap())
    val metadata: StateFlow<Map<String, VoiceMessageMetadata>> = _metadata.asStateFlow()

    private val _playback = MutableStateFlow<Playback?>(null)
    val playback: StateFlow<Playback?> = _playback.asStateFlow()

    suspend fun loadBytes(attachment: AudioAttachmentUi): ByteArray? = loadBytesFunction(attachment)

    /** The duration of a Codec2 recording from its frame count; null for other modes. */
    fun analyzeMetadata(
        bytes: ByteArray,
        attachment: AudioAttachmentUi,
    ): VoiceMessageMetadata? {
        val bitrate = codec2Bitrate(attachment.mode) ?: return null
        val (samples, frameBytes) = Codec2.frameOf(bitrate)
        return VoiceMessageMetadata(durationMs = bytes.size / frameBytes * samples * 1000L / Codec2.SAMPLE_RATE)
    }

    /** Works out the metadata of [attachment] once, unless it is known or on its way. */
    fun loadMetadata(attachment: AudioAttachmentUi) {
        val id = attachment.messageId
        if (id in _metadata.value || id in metadataJobs) return
        metadataJobs[id] =
            scope.launch {
                val metadata = withContext(Dispatchers.IO) { AnalyzeMetadataAction(this@VoiceMessagePlayer, attachment)() }
                if (metadata != null) _metadata.update { it + (id to metadata) }
                metadataJobs.remove(id)
            }
    }

    fun cancelMetadata(messageId: String) {
        metadataJobs.remove(messageId)?.cancel()
    }

    /** Plays [attachment], or pauses or resumes it while it is the message playing. */
    fun toggle(attachment: AudioAttachmentUi) {
        val current = _playback.value?.takeIf { it.messageKey == attachment.messageId }
        when (current?.status) {
            Status.LOADING -> return
            Status.PLAYING -> {
                engine?.pause()
                _playback.value = current.copy(status = Status.PAUSED)
                return
            }
            Status.PAUSED -> {
                engine?.resume()
                _playback.value = current.copy(status = Status.PLAYING)
                return
            }
            else -> Unit
        }
        launchPlayback(attachment.messageId) { unownedFile ->
            val bytes = LoadBytesAction(this, attachment)() ?: return@launchPlayback null
            CreateTempAudioFileAction(attachment.mode.isCodec2, this, unownedFile, attachment, bytes)()
        }
    }

    /** Plays a recording not yet sent: its Codec2 [source] file at [bitrate], decoded into a WAV file. */
    fun playPreview(
        source: File,
        bitrate: Int,
    ) {
        launchPlayback(PREVIEW_KEY) { unownedFile -> CreateWaveFileAction(source, this, unownedFile, bitrate)() }
    }

    /**
     * Stops what plays and plays the file that [makeFile] writes (null: the audio is unavailable);
     * a file left behind by a failure is deleted.
     */
    private fun launchPlayback(
        messageKey: String,
        makeFile: suspend (Ref.ObjectRef<File?>) -> File?,
    ) {
        stop()
        _playback.value = Playback(messageKey, Status.LOADING)
        playJob =
            scope.launch {
                val unownedFile = Ref.ObjectRef<File?>()
                try {
                    val file = withContext(Dispatchers.IO) { makeFile(unownedFile) }
                    if (file == null) {
                        _playback.value = Playback(messageKey, Status.UNAVAILABLE)
                        return@launch
                    }
                    PlayFileAction(this@VoiceMessagePlayer, messageKey, file)()
                } catch (e: CancellationException) {
                    fileScope.launch { DeleteUnownedFileAction(unownedFile)() }
                    throw e
                } catch (e: Exception) {
                    Log.w(TAG, "Audio of $messageKey can't be played", e)
                    fileScope.launch { DeleteUnownedFileAction(unownedFile)() }
                    _playback.value = Playback(messageKey, Status.ERROR)
                }
            }
    }

    /**
     * Plays [file] for [messageKey]; with [deleteWhenDone] the file is deleted when playback ends
     * or stops, and with [looping] it plays over until stopped.
     */
    suspend fun playFile(
        messageKey: String,
        file: File,
        deleteWhenDone: Boolean,
        looping: Boolean,
    ) {
        val engine = VoicePlaybackEngine(onCompletion = ::stop)
        try {
            withContext(Dispatchers.IO) {
                SetDataSourceAction(engine, file)()
                engine.prepare(looping)
            }
        } catch (e: Exception) {
            engine.release()
            throw e
        }
        this.engine = engine
        if (deleteWhenDone) playbackFile.element = file
        engine.resume()
        _playback.value = Playback(messageKey, Status.PLAYING)
    }

    /** Stops what is loading or playing. */
    fun stop() {
        playJob?.cancel()
        playJob = null
        engine?.release()
        engine = null
        val finished = playbackFile
        playbackFile = Ref.ObjectRef()
        fileScope.launch { DeletePlaybackFileAction(finished)() }
        _playback.value = null
    }

    /** Stops playback and metadata work for good. */
    fun release() {
        stop()
        scope.cancel()
    }

    companion object {
        private const val TAG = "VoiceMessagePlayer"

        /** The playback key of a recording's preview. */
        const val PREVIEW_KEY = "voice_preview"
    }
}
