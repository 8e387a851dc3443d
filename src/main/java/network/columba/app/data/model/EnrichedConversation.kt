package network.columba.app.data.model

/**
 * A conversation row joined with the saved contact (if any) and the peer's icon.
 */
data class EnrichedConversation(
    val peerHash: String,
    val peerName: String,
    val peerPublicKey: ByteArray?,
    val lastMessage: String,
    val lastMessageTimestamp: Long,
    val unreadCount: Int,
    val lastSeenTimestamp: Long,
    /** The contact's nickname; null when not saved or not renamed. */
    val contactNickname: String?,
    val isContact: Boolean,
    val iconName: String?,
    val iconForegroundColor: String?,
    val iconBackgroundColor: String?,
)
