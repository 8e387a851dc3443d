/*
 * Renders one row of a lazy contact list for picking a single host, marking the row whose
 * destination hash matches the current selection.
 */
package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import network.columba.app.data.model.EnrichedContact

// Item content of GroupHostPickerDialog's items(): one GroupHostContactRow per contact.
internal class GroupHostItemContent(
    private val items: List<EnrichedContact>,
    private val selectedHash: String,
    private val onContactSelected: (EnrichedContact) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val contact = items[index]
        // Matching ignores case, so "AB12" and "ab12" count as the same hash.
        val isSelected =
            contact.destinationHash.equals(
                selectedHash,
                ignoreCase = true,
            )
        // Keyed on both callback and contact, so a new callback yields a fresh click handler.
        GroupHostContactRow(
            contact,
            isSelected,
            remember(onContactSelected, contact) { GroupHostContactClick(onContactSelected, contact) },
        )
    }
}
