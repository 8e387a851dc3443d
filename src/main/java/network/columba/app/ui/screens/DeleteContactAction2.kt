package network.columba.app.ui.screens

import network.columba.app.data.model.EnrichedContact
import network.columba.app.viewmodel.ContactsViewModel

/**
 * Deletes by destination hash. No confirmation step happens here.
 */
internal class DeleteContactAction2(
    private val viewModel: ContactsViewModel,
    private val contact: EnrichedContact,
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteContact(contact.destinationHash)
    }
}
