package network.columba.app.notifications

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Publishes a foreground-presence timestamp to the shared `cross_process_settings` prefs so
 * other processes can tell whether the UI is alive. The timestamp is refreshed every 5 s
 * while the app is in the foreground and reset to 0 when it goes to the background.
 */
class UiPresencePublisher(
    private val context: Context,
) {
    @Volatile
    private var observing = false

    // Refresh loop, started when the app comes to the foreground and cancelled when it
    // goes to the background.
    private var tickJob: Job? = null
    /**
     * SupervisorJob keeps a failed loop from cancelling the scope, so later foreground events can
     * still launch one.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun start() {
        // Repeated calls to start return here, so only one lifecycle observer is added.
        if (observing) return
        observing = true

        val owner = ProcessLifecycleOwner.get()
        owner.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_START -> onForeground()
                    Lifecycle.Event.ON_STOP -> onBackground()
                    else -> Unit
                }
            },
        )

        // Process may already be started before this publisher registered. Bootstrap from
        // the current state so we don't miss the first ON_START.
        if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            onForeground()
        }
    }

    internal fun onForeground() {
        // Write at once so presence shows immediately instead of after the first 5 s delay.
        writeTick(System.currentTimeMillis())
        // Guard against a repeated foreground event so only one refresh loop is ever running.
        val active = tickJob?.isActive == true
        if (active) return
        tickJob =
            scope.launch {
                while (isActive) {
                    // Delay comes before the write because onForeground has just written, so while
                    // foreground the stored value is never more than about 5 s old.
                    delay(5000L)
                    writeTick(System.currentTimeMillis())
                }
            }
    }

    internal fun onBackground() {
        tickJob?.cancel()
        tickJob = null
        // Cancel the loop before writing 0 so it stops refreshing; 0 marks the UI as not in the
        // foreground.
        writeTick(0L)
    }

    @SuppressLint("UseKtx")
    private fun writeTick(at: Long) {
        context
            .getSharedPreferences(
                "cross_process_settings",
                android.content.Context.MODE_PRIVATE or android.content.Context.MODE_MULTI_PROCESS,
            ).edit()
            .putLong("ui_foreground_at", at)
            .apply()
    }
}
