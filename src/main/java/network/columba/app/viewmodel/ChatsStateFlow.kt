/*
 * Turns a stream of conversation lists into ChatsState values, emitting one settled state per
 * upstream list with duplicate peers removed.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import network.columba.app.data.repository.Conversation

fun Flow<List<Conversation>>.toChatsState(): Flow<ChatsState> {
    return object : Flow<ChatsState> {
        override suspend fun collect(collector: FlowCollector<ChatsState>) {
            // Upstream is collected only when this flow is collected; for peers [A, B, A], the
            // emitted state holds the first A, then B.
            this@toChatsState.collect { allConversations ->
                // Deduplicate by peer hash, keeping the first conversation for each peer
                val uniqueConversations =
                    allConversations.distinctBy { conversation ->
                        conversation.peerHash
                    }

                val state =
                    ChatsState(
                        conversations = uniqueConversations,
                        isLoading = false,
                    )
                collector.emit(state)
            }
        }
    }
}
