package network.columba.app.ui.screens.settings.cards

import androidx.compose.runtime.MutableState
import network.columba.app.data.model.EnrichedContact

/**
 * Toggle handler that adds/removes the contact's destination hash in [selectedHashes]:
 * reads `selectedHashes.value` for the before-set, writes the after-set.
 */
internal class AllowedRequesterToggle(
    private val contact: EnrichedContact,
    private val selectedHashes: MutableState<Set<String>>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Builds a new Set rather than mutating the old one; adding a hash already present or
        // removing an absent one yields an equal set.
        selectedHashes.value =
            if (checked) {
                selectedHashes.value + contact.destinationHash
            } else {
                selectedHashes.value - contact.destinationHash
            }
    }
}
