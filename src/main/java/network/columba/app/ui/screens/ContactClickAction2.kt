/*
 * Maps a tap on one contact to an action through a callable object. Contacts that are pending
 * identity or unresolved are shown in a sheet. Ready contacts receive any waiting shared text or
 * images and then open in chat. Without shared content, the plain click callback gets the
 * contact's hash and name.
 */
package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import network.columba.app.data.db.entity.ContactStatus
import network.columba.app.data.model.EnrichedContact
import network.columba.app.viewmodel.SharedImageViewModel
import network.columba.app.viewmodel.SharedTextViewModel

internal class ContactClickAction2(
    private val contact: EnrichedContact,
    private val effectivePendingSharedText: String?,
    private val hasPendingSharedImages: Boolean,
    private val sharedTextViewModel: SharedTextViewModel,
    private val sharedImageViewModel: SharedImageViewModel,
    private val onStartChat: (String, String) -> Unit,
    private val onContactClick: (String, String) -> Unit,
    private val pendingContactToShow: MutableState<EnrichedContact?>,
    private val showPendingContactSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Unresolved or pending contacts take priority over shared content, so nothing is handed
        // to a destination that is not yet usable.
        if (contact.status == ContactStatus.PENDING_IDENTITY ||
            contact.status == ContactStatus.UNRESOLVED
        ) {
            pendingContactToShow.value = contact
            showPendingContactSheet.value = true
        } else if (!effectivePendingSharedText.isNullOrBlank() || hasPendingSharedImages) {
            // Each kind of shared content is assigned on its own condition; whitespace-only text
            // is treated as absent.
            if (!effectivePendingSharedText.isNullOrBlank()) {
                sharedTextViewModel.assignToDestination(contact.destinationHash)
            }
            if (hasPendingSharedImages) {
                sharedImageViewModel.assignToDestination(contact.destinationHash)
            }
            onStartChat(contact.destinationHash, contact.displayName)
        } else {
            onContactClick(contact.destinationHash, contact.displayName)
        }
    }
}
