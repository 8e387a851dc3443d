package network.columba.app.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.delay

/**
 * State that emits the current [System.currentTimeMillis] every [periodMs] while the
 * host's lifecycle is at least [Lifecycle.State.RESUMED]. The tick loop is cancelled
 * when the host drops below RESUMED and restarted when it resumes, so paused screens
 * stop firing Compose state writes.
 *
 * When [enabled] is false the value is refreshed once per resume and not ticked.
 */
@Composable
fun rememberLifecycleTickerMillis(
    periodMs: Long,
    enabled: Boolean = true,
): Long {
    val lifecycleOwner = LocalLifecycleOwner.current
    val initial = System.currentTimeMillis()
    // A change to periodMs, lifecycleOwner or enabled restarts the producer; initial only seeds
    // the first composition.
    return produceState(initial, periodMs, lifecycleOwner, enabled) {
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Written once on every resume before any delay, so a screen returning from pause
            // never shows a stale time, even when ticking is disabled.
            value = System.currentTimeMillis()
            while (enabled) {
                delay(periodMs)
                value = System.currentTimeMillis()
            }
        }
    }.value
}
