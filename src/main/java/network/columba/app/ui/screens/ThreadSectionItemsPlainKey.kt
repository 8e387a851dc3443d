/*
 * Emits a lazy list item for every row in items, passing false as the archived flag to
 * rowComposable together with an animateItem modifier.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import network.columba.app.ui.model.ThreadRowUi

/**
 * Overload of [threadSectionItems] for a section whose rows are all
 * drawn as not archived.
 */
private fun LazyListScope.threadSectionItems(
    items: List<ThreadRowUi>,
    key: ((ThreadRowUi) -> Any)? = null,
    contentType: (ThreadRowUi) -> Any? = ThreadSectionItemsPlainDefaultContentType,
    rowComposable: @Composable (row: ThreadRowUi, isArchived: Boolean, modifier: Modifier) -> Unit,
) {
    // Given keys must stay unique across the list, as the lazy list requires; without one, rows
    // keep only position-based identity as items change.
    items(
        count = items.size,
        key = key?.let { rowKey -> { index: Int -> rowKey(items[index]) } },
        contentType = { index -> contentType(items[index]) },
        itemContent = { index ->
            val ui = items[index]
            rowComposable(ui, false, androidx.compose.ui.Modifier.animateItem())
        },
    )
}
