package network.columba.app.data.repository

import network.columba.app.data.db.entity.MessageEntity

/**
 * Method reference adapter for [ConversationRepository.toMessage].
 *
 * Maps each paged [MessageEntity] to a [Message] for
 * `ConversationRepository.getMessagesPagedBySentTime`.
 */
internal class MessageEntityToMessage(private val repository: ConversationRepository) {
    /**
     * Holds no state of its own; every call delegates directly to the repository.
     */
    suspend fun invoke(entity: MessageEntity): Message = repository.toMessage(entity)
}
