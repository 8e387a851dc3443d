package network.columba.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import network.columba.app.ui.model.ThreadRowUi

/**
 * Adds one lazy item per row of [items]. Each row is drawn by
 * [rowComposable], marked archived when its `threadIdHex` is in
 * [archivedIds], and given an `animateItem()` modifier.
 */
private fun LazyListScope.threadSectionItems(
    items: List<ThreadRowUi>,
    key: ((ThreadRowUi) -> Any)? = null,
    contentType: (ThreadRowUi) -> Any? = ThreadSectionItemsDefaultContentType,
    archivedIds: Set<String>,
    rowComposable: @Composable (row: ThreadRowUi, isArchived: Boolean, modifier: Modifier) -> Unit,
) {
    // Key and content type are resolved by index in items. With a null key, rows are identified by
    // position, so animateItem() cannot follow a row that moves. The archived check is a set
    // lookup per row.
    items(
        count = items.size,
        key = key?.let { rowKey -> { index: Int -> rowKey(items[index]) } },
        contentType = { index -> contentType(items[index]) },
        itemContent = { index ->
            val ui = items[index]
            rowComposable(ui, ui.threadIdHex in archivedIds, androidx.compose.ui.Modifier.animateItem())
        },
    )
}
