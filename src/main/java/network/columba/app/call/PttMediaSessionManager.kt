package network.columba.app.call

import android.content.Context
import android.content.Intent
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.view.KeyEvent

/**
 * Turns a headset's media button into the push-to-talk key during a call: pressing it opens the
 * transmit path ([onPttStateChanged] true) and releasing it closes it again.
 */
class PttMediaSessionManager(
    context: Context,
    private val onPttStateChanged: (Boolean) -> Unit,
) {
    private val session =
        MediaSession(context, TAG).apply {
            setCallback(
                object : MediaSession.Callback() {
                    override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean = handleMediaButton(mediaButtonIntent)
                },
            )
            // Media buttons only reach a session that is active and claims to be playing.
            setPlaybackState(
                PlaybackState
                    .Builder()
                    .setActions(PlaybackState.ACTION_PLAY_PAUSE)
                    .setState(PlaybackState.STATE_PLAYING, 0L, 1f)
                    .build(),
            )
            isActive = true
        }

    /** True when the intent carried a PTT key, which is then consumed. */
    internal fun handleMediaButton(intent: Intent): Boolean {
        val event =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)
            } ?: return false
        if (event.keyCode !in PTT_KEYS) return false
        when (event.action) {
            // Holding the button repeats ACTION_DOWN; only the first one opens the path.
            KeyEvent.ACTION_DOWN -> if (event.repeatCount == 0) onPttStateChanged(true)
            KeyEvent.ACTION_UP -> onPttStateChanged(false)
        }
        return true
    }

    /** Gives the media buttons back to other apps. */
    fun release() {
        session.isActive = false
        session.release()
    }

    private companion object {
        const val TAG = "PttMediaSessionManager"
        val PTT_KEYS =
            setOf(
                KeyEvent.KEYCODE_HEADSETHOOK,
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                KeyEvent.KEYCODE_MEDIA_PLAY,
                KeyEvent.KEYCODE_MEDIA_PAUSE,
            )
    }
}
