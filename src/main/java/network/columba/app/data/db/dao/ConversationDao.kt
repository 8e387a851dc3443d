package network.columba.app.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.ConversationEntity
import network.columba.app.data.model.EnrichedConversation

/**
 * Conversations of each local identity.
 */
@Dao
interface ConversationDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertConversation(conversation: ConversationEntity)

    /**
     * The identity's conversations, newest message first, with contact nickname and icon.
     */
    @Query(
        "SELECT c.peerHash, c.peerName, c.peerPublicKey, c.lastMessage, " +
            "c.lastMessageTimestamp, c.unreadCount, c.lastSeenTimestamp, ct.customNickname AS " +
            "contactNickname, (ct.destinationHash IS NOT NULL) AS isContact, pi.iconName, " +
            "pi.foregroundColor AS iconForegroundColor, pi.backgroundColor AS " +
            "iconBackgroundColor FROM conversations c LEFT JOIN contacts ct ON " +
            "ct.destinationHash = c.peerHash AND ct.identityHash = c.identityHash LEFT JOIN " +
            "peer_icons pi ON pi.destinationHash = c.peerHash WHERE c.identityHash = " +
            ":identityHash ORDER BY c.lastMessageTimestamp DESC",
    )
    fun getEnrichedConversations(identityHash: String): Flow<List<EnrichedConversation>>

    /**
     * Conversations whose peer name, nickname or hash contains [query].
     */
    @Query(
        "SELECT c.peerHash, c.peerName, c.peerPublicKey, c.lastMessage, " +
            "c.lastMessageTimestamp, c.unreadCount, c.lastSeenTimestamp, ct.customNickname AS " +
            "contactNickname, (ct.destinationHash IS NOT NULL) AS isContact, pi.iconName, " +
            "pi.foregroundColor AS iconForegroundColor, pi.backgroundColor AS " +
            "iconBackgroundColor FROM conversations c LEFT JOIN contacts ct ON " +
            "ct.destinationHash = c.peerHash AND ct.identityHash = c.identityHash LEFT JOIN " +
            "peer_icons pi ON pi.destinationHash = c.peerHash WHERE c.identityHash = " +
            ":identityHash AND (c.peerName LIKE '%' || :query || '%' OR ct.customNickname LIKE " +
            "'%' || :query || '%' OR c.peerHash LIKE '%' || :query || '%') ORDER BY " +
            "c.lastMessageTimestamp DESC",
    )
    fun searchEnrichedConversations(identityHash: String, query: String): Flow<List<EnrichedConversation>>
}
