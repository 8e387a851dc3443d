/*
 * Draws one filter chip for a lazy list entry: it reads the node type and count at the given
 * index, and marks the chip selected only when that type equals the active one.
 */
package network.columba.app.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import network.columba.app.rns.api.model.NodeType

class ContactFilterChipsItemContent(
    private val items: List<Pair<NodeType, Int>>,
    private val activeType: NodeType?,
    private val onTypesChange: Function1<Set<NodeType>, Unit>,
) {
    @Composable
    fun invoke(
        item: LazyItemScope,
        index: Int,
    ) {
        val (type, count) = items.get(index)
        val selected = activeType == type
        val colors = columbaFilterChipColors()
        val border = columbaFilterChipBorder(selected)
        // Keyed on all three captured values, so a change of active type gives a new handler
        // rather than one holding the old selection.
        val onClick = remember(onTypesChange, activeType, type) {
            ContactFilterChipsOnClick(onTypesChange, activeType, type)
        }
        val chipLabel = remember(count) { ContactFilterChipsLabel(count) }
        FilterChip(
            selected = selected,
            onClick = onClick,
            label = chipLabel,
            colors = colors,
            border = border,
        )
    }
}
