/*
 * Feeds media-button intents to PttMediaSessionManager and checks which ones it consumes and which
 * transmit changes it reports to its callback.
 */
package network.columba.app.call

import android.app.Application
import android.content.Intent
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PttMediaSessionManagerTest {
    @Test
    fun headsetButtonHeldOpensAndReleasedClosesTransmit() {
        val changes = mutableListOf<Boolean>()
        val manager = PttMediaSessionManager(ApplicationProvider.getApplicationContext(), changes::add)
        fun press(action: Int, code: Int = KeyEvent.KEYCODE_HEADSETHOOK, repeat: Int = 0) =
            manager.handleMediaButton(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(0, 0, action, code, repeat)))

        // The headset hook goes down, repeats down and comes up. All three events are consumed,
        // but the repeat reports nothing, so changes ends up holding only true for the press and
        // false for the release.
        val consumed = listOf(press(KeyEvent.ACTION_DOWN), press(KeyEvent.ACTION_DOWN, repeat = 1), press(KeyEvent.ACTION_UP))
        // Volume keys stay with the system.
        val volume = press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)
        manager.release()

        assertEquals(listOf(true, true, true, false), consumed + volume)
        assertEquals(listOf(true, false), changes)
    }
}
