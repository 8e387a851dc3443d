/*
 * Calls Transport.runJobs after each jobInterval delay while the coroutine is active and Transport
 * is started, skipping calls while paused. Other exceptions are logged so the loop keeps running.
 */
package network.reticulum.transport

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Background job loop
 */
internal suspend fun CoroutineScope.jobLoop() {
    while (isActive && Transport.started.get()) {
        try {
            delay(Transport.jobInterval)
            if (!Transport.paused.get()) {
                Transport.runJobs()
            }
        } catch (e: CancellationException) {
            // This is rethrown so that cancellation ends the loop instead of being logged.
            throw e
        } catch (e: Exception) {
            Transport.log("Coroutine job error: ${e.message}")
        }
    }
}
