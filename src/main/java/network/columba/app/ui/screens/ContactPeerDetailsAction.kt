/*
 * Binds one contact to a peer-details callback and passes its destination hash when invoked.
 */
package network.columba.app.ui.screens

import network.columba.app.data.model.EnrichedContact

internal class ContactPeerDetailsAction(
    private val onViewPeerDetails: (String) -> Unit,
    private val contact: EnrichedContact,
) : () -> Unit {
    override fun invoke() {
        onViewPeerDetails(contact.destinationHash)
    }
}
