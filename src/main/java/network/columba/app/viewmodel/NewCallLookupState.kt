/*
 * Models each stage of looking up a call target as a sealed set of states, so a `when` over it can
 * cover every case; three of the states carry the telephony destination hash that was looked up.
 */
package network.columba.app.viewmodel

import network.columba.app.data.repository.Announce

sealed interface NewCallLookupState {
    data object Idle : NewCallLookupState

    data object Searching : NewCallLookupState

    data class InvalidInput(
        val reason: NewCallInvalidReason,
    ) : NewCallLookupState

    data class Resolved(
        val telephonyDestinationHash: String,
        val announce: Announce?,
    ) : NewCallLookupState

    data class RequestingNetwork(
        val telephonyDestinationHash: String,
    ) : NewCallLookupState

    data class NetworkRequestFailed(
        val telephonyDestinationHash: String,
        val message: String?,
    ) : NewCallLookupState
}
