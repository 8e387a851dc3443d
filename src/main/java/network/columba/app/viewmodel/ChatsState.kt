/*
 * Conversation list state, which starts empty and marked as loading.
 */
package network.columba.app.viewmodel

import network.columba.app.data.repository.Conversation

data class ChatsState(
    val conversations: List<Conversation> = emptyList(),
    val isLoading: Boolean = true,
)
