/*
 * Forwards conversations to the collector: the full repository list when the query is blank
 * (including whitespace only), and otherwise the repository's search results for that query.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class SearchConversationsFlatMap(
    private val viewModel: ChatsViewModel,
) {
    suspend operator fun invoke(
        collector: FlowCollector<Any?>,
        query: String,
    ) {
        val flow =
            if (query.isBlank()) {
                viewModel.conversationRepository.conversations
            } else {
                viewModel.conversationRepository.searchConversations(query)
            }
        collector.emitAll<Any?>(flow)
    }
}
