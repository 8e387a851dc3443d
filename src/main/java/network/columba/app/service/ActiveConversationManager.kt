package network.columba.app.service

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class ActiveConversationManager
    @Inject
    constructor() {
        private val _activeConversation = MutableStateFlow<String?>(null)
        private val _activeThread = MutableStateFlow<String?>(null)

        val activeConversation: StateFlow<String?> = _activeConversation.asStateFlow()
        val activeThread: StateFlow<String?> = _activeThread.asStateFlow()

        /**
         * Set the currently viewed conversation and thread.
         *
         * @param destinationHash the destination hash of the viewed conversation, or null when none is viewed.
         * @param threadIdHex the thread_id hex of the viewed thread; cleared when [destinationHash] is null.
         */
        fun setActive(
            destinationHash: String?,
            threadIdHex: String? = null,
        ) {
            // Two separate writes: a collector of both flows may briefly see the new conversation
            // paired with the old thread.
            _activeConversation.value = destinationHash
            // Clearing the conversation always clears the thread, even when threadIdHex is given.
            _activeThread.value = if (destinationHash == null) null else threadIdHex
        }
    }
