/*
 * Renders one row of a lazy contact list, checked when the contact's destination hash is in the
 * shared selection set.
 */
package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import network.columba.app.data.model.EnrichedContact

// Item content of AllowedRequestersDialog's items(): one selectable row per contact.
internal class AllowedRequestersItemContent(
    private val items: List<EnrichedContact>,
    private val selectedHashes: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val contact = items[index]
        val isChecked = contact.destinationHash in selectedHashes.value
        // Keyed on contact, remember reuses one toggle per contact across recompositions; the
        // toggle writes back into the same selectedHashes state.
        ContactSelectionRow(contact, isChecked, remember(contact) { AllowedRequesterToggle(contact, selectedHashes) })
    }
}
