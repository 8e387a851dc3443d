package network.columba.app.data.repository

/**
 * A conversation of the active identity as the chat list shows it.
 */
data class Conversation(
    val peerHash: String,
    /** The name the peer announced or sent. */
    val peerName: String,
    /** The contact nickname when set, else [peerName]. */
    val displayName: String,
    val peerPublicKey: ByteArray?,
    val lastMessage: String,
    val lastMessageTimestamp: Long,
    val unreadCount: Int,
    val isContact: Boolean,
    val iconName: String?,
    val iconForegroundColor: String?,
    val iconBackgroundColor: String?,
)
