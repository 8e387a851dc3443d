/*
 * Writes the last-seen text at once, then loops forever: it recomputes the announce's age, sleeps
 * for an interval based on that age, and rewrites the text. It only stops when the calling
 * coroutine is cancelled during delay.
 */
package network.columba.app.ui.components

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import network.columba.app.data.repository.Announce
import network.columba.app.util.formatTimeSince

// Keeps the "last seen" text current, refreshing more often while the announce is recent.
internal suspend fun runPeerCardTimeSinceUpdates(
    context: Context,
    announce: Announce,
    timeSinceText: MutableState<String>,
) {
    timeSinceText.value = formatTimeSince(context, announce.lastSeenTimestamp)
    while (true) {
        val ageMinutes = (System.currentTimeMillis() - announce.lastSeenTimestamp) / 60_000L
        // Under 1 minute it waits 1 s, and under 60 minutes 30 s. At 1440 minutes or more it waits
        // 2 min, and in between 1 min. For example, an announce 90 minutes old gives 60_000 ms.
        val updateInterval =
            when {
                ageMinutes < 1L -> 1_000L
                ageMinutes < 60L -> 30_000L
                ageMinutes >= 1440L -> 120_000L
                else -> 60_000L
            }
        delay(updateInterval)
        timeSinceText.value = formatTimeSince(context, announce.lastSeenTimestamp)
    }
}
