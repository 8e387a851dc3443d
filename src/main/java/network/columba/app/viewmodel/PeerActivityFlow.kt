package network.columba.app.viewmodel

import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

internal fun MessagingViewModel.peerActivityFor(destinationHash: String?) =
    if (destinationHash != null) {
        flow { peerActivity(destinationHash) }
    } else {
        // A null hash emits one null instead of leaving collectors waiting.
        flowOf(null)
    }
