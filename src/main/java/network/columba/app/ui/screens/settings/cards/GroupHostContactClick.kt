/*
 * Wraps one contact and a selection callback as a no-argument click handler that passes that
 * contact on.
 */
package network.columba.app.ui.screens.settings.cards

import network.columba.app.data.model.EnrichedContact

// Click handler that reports [contact] to [onContactSelected].
internal class GroupHostContactClick(
    private val onContactSelected: (EnrichedContact) -> Unit,
    private val contact: EnrichedContact,
) : () -> Unit {
    override fun invoke() {
        onContactSelected(contact)
    }
}
