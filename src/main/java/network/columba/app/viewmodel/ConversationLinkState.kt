package network.columba.app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

import network.columba.app.service.ConversationLinkManager

/**
 * Emits the current [ConversationLinkManager.LinkState] for the given peer.
 *
 * Begins with `null`, then follows [ConversationLinkManager.linkStates]
 * for the entry of [peerHash].
 */
internal fun MessagingViewModel.getConversationLinkState(peerHash: String): Flow<ConversationLinkManager.LinkState?> =
    flow {
        // Collectors get a value at once, before linkStates emits; null is also emitted while the
        // peer has no entry.
        emit(null)
        emitAll(
            conversationLinkManager.linkStates.map { states ->
                states[peerHash]
            },
        )
    }
