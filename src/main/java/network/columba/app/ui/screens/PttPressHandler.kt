package network.columba.app.ui.screens

import androidx.compose.foundation.gestures.PressGestureScope

/**
 * Press-and-hold gesture handler for the PTT button.
 *
 * Calls [onPttStateChanged] with `true` on press and with `false`
 * once [tryAwaitRelease] returns, whether the press was released or
 * cancelled.
 */
internal suspend fun PressGestureScope.handlePttPress(onPttStateChanged: (Boolean) -> Unit) {
    onPttStateChanged(true)
    // Returns on both release and gesture cancellation, so false follows either outcome.
    tryAwaitRelease()
    onPttStateChanged(false)
}
