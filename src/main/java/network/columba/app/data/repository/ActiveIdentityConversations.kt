/*
 * Turns each change of active identity into a conversation-list stream. A null identity yields one
 * empty list, while any other identity yields a ConversationsForIdentity flow over the DAO's
 * enriched conversations for that identity's hash. invoke forwards every list of the chosen flow
 * to the caller's collector.
 */
package network.columba.app.data.repository

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import network.columba.app.data.db.entity.LocalIdentityEntity

/**
 * Switches the conversation list to the conversations of the newly active identity,
 * or to an empty list when no identity is active.
 */
internal class ActiveIdentityConversations(
    private val repository: ConversationRepository,
) {
    suspend operator fun invoke(
        collector: FlowCollector<List<Conversation>>,
        activeIdentity: LocalIdentityEntity?,
    ) {
        // take(8) logs only the first eight characters of the hash. With a null identity, both
        // values appear as null in the message.
        Log.d(
            "ConversationRepository",
            "getConversations: Active identity changed to ${activeIdentity?.displayName} " +
                "(${activeIdentity?.identityHash?.take(8)})",
        )
        val flow =
            if (activeIdentity == null) {
                Log.d("ConversationRepository", "getConversations: No active identity, returning empty list")
                flowOf(emptyList<Conversation>())
            } else {
                ConversationsForIdentity(
                    repository = repository,
                    identity = activeIdentity,
                    source = repository.conversationDao.getEnrichedConversations(activeIdentity.identityHash),
                )
            }
        // emitAll suspends until the chosen flow ends. For a null identity that happens after one
        // empty list.
        collector.emitAll(flow)
    }
}
