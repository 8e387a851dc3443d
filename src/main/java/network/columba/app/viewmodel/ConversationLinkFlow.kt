/*
 * Gives the conversation link state flow for a destination hash, or a single null when no hash is
 * given.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import network.columba.app.service.ConversationLinkManager

internal fun MessagingViewModel.conversationLinkFlowFor(destinationHash: String?) =
    if (destinationHash != null) {
        // The flow builder calls getConversationLinkState only on collection and forwards
        // everything it emits.
        flow<ConversationLinkManager.LinkState?> { emitAll(getConversationLinkState(destinationHash)) }
    } else {
        flowOf(null)
    }
