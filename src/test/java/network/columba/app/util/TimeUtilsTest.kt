/*
 * Checks relative-time formatting against the app's string and plural resources.
 * formatRelativeTime reads the current clock and buckets an age into just now, minutes, hours or
 * weeks. formatTimeSince takes "now" as an argument and has no week bucket.
 */
package network.columba.app.util

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ColumbaApplication is in the build
class TimeUtilsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val minute = 60_000L
    private val day = 24 * 60 * minute

    @Test
    fun relativeTimePicksTheBucketAndPluralFromResources() {
        val now = System.currentTimeMillis()
        // 30 seconds is under a minute, so it counts as just now.
        assertEquals("Just now", formatRelativeTime(context, now - 30_000))
        // 90 seconds rounds down to one minute and uses the singular form.
        assertEquals("1 minute ago", formatRelativeTime(context, now - 90_000))
        assertEquals("5 minutes ago", formatRelativeTime(context, now - 5 * minute))
        assertEquals("3 hours ago", formatRelativeTime(context, now - 3 * 60 * minute))
        // 20 days is shown as 2 weeks, whole weeks only.
        assertEquals("2 weeks ago", formatRelativeTime(context, now - 20 * day))
        // A time in the future is shown as just now, not as a negative age.
        assertEquals("Just now", formatRelativeTime(context, now + day))
    }

    @Test
    fun timeSinceHasNoWeekBucket() {
        // A fixed "now" keeps this test independent of the clock.
        val now = 1_000_000_000_000L
        // 30 days stays in days because this function has no week bucket.
        assertEquals("30 days ago", formatTimeSince(context, now - 30 * day, now))
        assertEquals("1 day ago", formatTimeSince(context, now - day, now))
    }
}
