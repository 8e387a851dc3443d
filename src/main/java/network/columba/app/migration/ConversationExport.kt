/*
 * Serializable snapshot of one conversation with a peer, holding its latest message preview,
 * unread count, timestamps and an optional public key.
 */
package network.columba.app.migration

import kotlinx.serialization.Serializable

@Serializable
data class ConversationExport(
    val peerHash: String,
    val identityHash: String,
    val peerName: String,
    val peerPublicKey: String?,
    val lastMessage: String,
    val lastMessageTimestamp: Long,
    val unreadCount: Int,
    val lastSeenTimestamp: Long,
)
