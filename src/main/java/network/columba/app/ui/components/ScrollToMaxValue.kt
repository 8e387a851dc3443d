package network.columba.app.ui.components

import androidx.compose.foundation.ScrollState

/** Scrolls the [scrollState] to its maximum value. */
suspend fun scrollToMaxValue(scrollState: ScrollState) {
    // The target is maxValue when the call starts, so content added during the animation may leave
    // it short of the end.
    scrollState.animateScrollTo(scrollState.maxValue)
}
