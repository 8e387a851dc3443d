/*
 * Runs after notification observation fails; it pauses, then returns true to ask for another
 * attempt.
 */
package network.columba.app.service

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Retries notification observation with a capped exponential backoff, rethrowing cancellation.
 */
internal suspend fun FlowCollector<String>.retryNotificationObservation(collector: Throwable, attempt: Long): Boolean {
    if (collector is CancellationException) {
        throw collector
    }
    Log.w("MessageCollector", "Notification observation interrupted; retrying", collector)
    // Attempt 3 waits 1000 shl 3 = 8000 ms; attempts from 5 up give 32000, which is capped to
    // 30000.
    val delayMs = minOf(30_000L, 1_000L shl minOf(attempt, 5L).toInt())
    delay(delayMs)
    return true
}
