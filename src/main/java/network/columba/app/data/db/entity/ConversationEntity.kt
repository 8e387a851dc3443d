package network.columba.app.data.db.entity

import androidx.room.Entity

/**
 * One conversation with a peer, as seen by one local identity.
 */
@Entity(tableName = "conversations", primaryKeys = ["peerHash", "identityHash"])
data class ConversationEntity(
    val peerHash: String,
    /** The local identity that owns this conversation. */
    val identityHash: String,
    val peerName: String,
    val peerPublicKey: ByteArray? = null,
    /** Preview text of the newest message. */
    val lastMessage: String,
    val lastMessageTimestamp: Long,
    val unreadCount: Int = 0,
    val lastSeenTimestamp: Long,
)
