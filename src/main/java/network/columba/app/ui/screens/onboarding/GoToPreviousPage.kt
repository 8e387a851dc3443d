/*
 * Animates the pager one page back from the given page.
 */
package network.columba.app.ui.screens.onboarding

import androidx.compose.foundation.pager.PagerState

internal suspend fun goToPreviousPage(
    pagerState: PagerState,
    currentPage: Int,
) {
    pagerState.animateScrollToPage(currentPage - 1)
}
