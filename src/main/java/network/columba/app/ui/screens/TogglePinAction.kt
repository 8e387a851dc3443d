/*
 * Bound callback that flips the pinned state of one contact through the view model, keyed by
 * destination hash.
 */
package network.columba.app.ui.screens

import network.columba.app.data.model.EnrichedContact
import network.columba.app.viewmodel.ContactsViewModel

internal class TogglePinAction(
    private val viewModel: ContactsViewModel,
    private val contact: EnrichedContact,
) : () -> Unit {
    override fun invoke() {
        viewModel.togglePin(contact.destinationHash)
    }
}
