/*
 * Decides what tapping one contact does, as a no-argument callback built for that contact. A
 * contact whose identity is pending or unresolved opens a bottom sheet instead of navigating.
 * Otherwise any pending shared text or images are assigned to the contact and a chat opens. With
 * nothing pending, the ordinary contact click runs.
 */
package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import network.columba.app.data.db.entity.ContactStatus
import network.columba.app.data.model.EnrichedContact
import network.columba.app.viewmodel.SharedImageViewModel
import network.columba.app.viewmodel.SharedTextViewModel

internal class ContactClickAction(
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
        // The status check comes first, so shared content is never assigned to a contact that is
        // still pending or unresolved.
        if (contact.status == ContactStatus.PENDING_IDENTITY ||
            contact.status == ContactStatus.UNRESOLVED
        ) {
            pendingContactToShow.value = contact
            showPendingContactSheet.value = true
        } else if (!effectivePendingSharedText.isNullOrBlank() || hasPendingSharedImages) {
            // Text and images are checked separately, so both go to the same destination when both
            // are pending; null or blank text counts as no text.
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
