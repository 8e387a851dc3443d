/*
 * Reduces active sessions and contacts to one of four sharing states for one destination: outgoing
 * sharing comes from the sessions, incoming from the matching contact's flag.
 */
package network.columba.app.viewmodel

import network.columba.app.data.model.EnrichedContact
import network.columba.app.service.SharingSession
import network.columba.app.ui.model.LocationSharingState

/**
 * Reduces the active sharing sessions and the contacts to the location sharing state for the
 * selected destination.
 */
internal fun locationSharingStateLambda(
    activeSessions: List<SharingSession>,
    destinationHash: String?,
    enrichedContacts: List<EnrichedContact>,
): LocationSharingState {
    if (destinationHash == null) return LocationSharingState.NONE
    val isSharingWithThem = activeSessions.any { it.destinationHash == destinationHash }
    // A missing contact and a null flag both count as not receiving.
    val isReceivingFromThem =
        enrichedContacts.find { it.destinationHash == destinationHash }?.isReceivingLocationFrom == true
    // Mutual is checked first because each one-sided branch would otherwise match it too.
    return when {
        isSharingWithThem && isReceivingFromThem -> LocationSharingState.MUTUAL
        isSharingWithThem -> LocationSharingState.SHARING_WITH_THEM
        isReceivingFromThem -> LocationSharingState.THEY_SHARE_WITH_ME
        else -> LocationSharingState.NONE
    }
}
