/*
 * Loads one message by id from ConversationRepository and holds it in a StateFlow for the detail
 * screen.
 */
package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import network.columba.app.data.repository.ConversationRepository
import network.columba.app.data.repository.Message

/**
 * One message's details (delivery method, hops, status, signature) for the message detail screen.
 */
@HiltViewModel
class MessageDetailViewModel
    @Inject
    constructor(
        private val conversationRepository: ConversationRepository,
    ) : ViewModel() {
        private val _message = MutableStateFlow<Message?>(null)
        val message: StateFlow<Message?> = _message.asStateFlow()

        // Each call starts its own load, and the load that finishes last sets the value, which is
        // null when the repository returns none.
        fun loadMessage(messageId: String) {
            viewModelScope.launch { _message.value = conversationRepository.getMessage(messageId) }
        }
    }
