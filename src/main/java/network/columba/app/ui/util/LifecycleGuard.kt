package network.columba.app.ui.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Centralises "is alive enough to write to the WindowManager?" checks.
 */
object LifecycleGuard {
    /**
     * Returns true when the activity/host can safely add or remove window views.
     * Equivalent to `lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)`.
     */
    fun isActiveForWindows(lifecycleOwner: LifecycleOwner): Boolean = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /**
     * Same as [isActiveForWindows] but takes a [Lifecycle] directly, for code
     * paths that hold a lifecycle reference rather than an owner.
     */
    fun isActiveForWindows(lifecycle: Lifecycle): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /**
     * Pure helper for the boundary: any state strictly below `STARTED`
     * (DESTROYED, INITIALIZED, CREATED) returns false; `STARTED` and
     * `RESUMED` return true.
     */
    fun isStateActiveForWindows(state: Lifecycle.State): Boolean = state.isAtLeast(Lifecycle.State.STARTED)
}
