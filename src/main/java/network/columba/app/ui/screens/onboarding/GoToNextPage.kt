/*
 * Animates the pager one page forward from the given page.
 */
package network.columba.app.ui.screens.onboarding

import androidx.compose.foundation.pager.PagerState

internal suspend fun goToNextPage(
    pagerState: PagerState,
    currentPage: Int,
) {
    pagerState.animateScrollToPage(currentPage + 1)
}
