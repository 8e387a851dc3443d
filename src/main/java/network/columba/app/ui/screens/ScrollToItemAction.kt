/*
 * Animates the list to the fixed position given at construction, suspending until the scroll
 * animation finishes or is cancelled.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.lazy.LazyListState

import kotlinx.coroutines.CoroutineScope

private class ScrollToItemAction(
    private val listState: LazyListState,
    private val position: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        listState.animateScrollToItem(position)
    }
}
