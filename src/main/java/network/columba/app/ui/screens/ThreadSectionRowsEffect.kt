package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import network.columba.app.ui.model.ThreadRowUi

/**
 * Stores the latest non-empty [sectionRows] in [lastSectionRows]; a null
 * or empty update keeps the previously stored rows.
 */
private fun updateLastSectionRows(
    sectionRows: List<ThreadRowUi>?,
    lastSectionRows: MutableState<List<ThreadRowUi>>,
) {
    // Null or empty updates are ignored, so the earlier rows stay stored.
    if (!sectionRows.isNullOrEmpty()) {
        lastSectionRows.value = sectionRows
    }
}
