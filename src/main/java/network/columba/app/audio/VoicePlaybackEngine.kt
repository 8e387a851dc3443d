package network.columba.app.audio

import android.media.MediaPlayer
import java.io.File

/** The playback of one audio file on Android's MediaPlayer; [onCompletion] runs when it has played out. */
class VoicePlaybackEngine(
    onCompletion: () -> Unit,
) {
    private val mediaPlayer = MediaPlayer().apply { setOnCompletionListener { onCompletion() } }

    fun setDataSource(file: File) {
        mediaPlayer.setDataSource(file.absolutePath)
    }

    fun prepare(looping: Boolean) {
        mediaPlayer.isLooping = looping
        mediaPlayer.prepare()
    }

    /** Starts, or goes on after [pause]. */
    fun resume() {
        mediaPlayer.start()
    }

    fun pause() {
        mediaPlayer.pause()
    }

    fun release() {
        mediaPlayer.release()
    }
}
