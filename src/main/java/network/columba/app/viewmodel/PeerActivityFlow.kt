/*
 * Gives a flow of peer activity for a destination hash, or a single null when there is no hash.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import network.columba.app.data.db.entity.PeerActivityEntity

internal fun MessagingViewModel.peerActivityFor(destinationHash: String?) =
    if (destinationHash != null) {
        // Inside the builder, this is the collector, so the view model is passed by its label.
        flow<PeerActivityEntity?> { emitPeerActivity(this@peerActivityFor, destinationHash) }
    } else {
        flowOf(null)
    }
