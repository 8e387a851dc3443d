/*
 * Adds a lazy list item for each row, rendered by rowComposable; every row gets the same archived
 * flag, which is true exactly when the shared expandedSection state equals ThreadSection.ARCHIVED.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import network.columba.app.ui.model.ThreadRowUi

/**
 * Variant whose rows are drawn as archived exactly when
 * [expandedSection] is [ThreadSection.ARCHIVED], instead of by their
 * own archived membership.
 */
private fun LazyListScope.threadSectionItemsExpanded(
    items: List<ThreadRowUi>,
    key: ((ThreadRowUi) -> Any)? = null,
    contentType: (ThreadRowUi) -> Any? = ThreadSectionItemsExpandedDefaultContentType,
    expandedSection: MutableState<ThreadSection>,
    rowComposable: @Composable (row: ThreadRowUi, isArchived: Boolean, modifier: Modifier) -> Unit,
) {
    // The per-row key and contentType lambdas are turned into index lambdas over items; since
    // expandedSection.value is read inside itemContent, a change to it recomposes the items.
    items(
        count = items.size,
        key = key?.let { rowKey -> { index: Int -> rowKey(items[index]) } },
        contentType = { index -> contentType(items[index]) },
        itemContent = { index ->
            val ui = items[index]
            rowComposable(
                ui,
                expandedSection.value == ThreadSection.ARCHIVED,
                androidx.compose.ui.Modifier.animateItem(),
            )
        },
    )
}
