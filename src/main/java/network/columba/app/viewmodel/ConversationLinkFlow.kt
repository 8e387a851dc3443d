package network.columba.app.viewmodel

import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

internal fun MessagingViewModel.conversationLinkFlowFor(destinationHash: String?) =
    if (destinationHash != null) {
        flow { conversationLinkState(destinationHash) }
    } else {
        // A null hash emits one null rather than an empty flow.
        flowOf(null)
    }
