/*
 * Declares the Room queries over the conversations table, where each row is addressed by a peer
 * hash together with a local identity hash. List screens read through the two enriched queries,
 * which join contacts and peer icons; writes go through insert, summary update, read marking, key
 * filling and delete. A row has to be inserted before updateSummary or markConversationAsRead can
 * change it, since both only update rows that already match.
 */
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
    /**
     * ABORT makes an insert that conflicts with an existing row fail with an error instead of
     * replacing it, so the existing row and its unread count stay as they were.
     */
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
    /**
     * The contacts join also matches on identity, so a nickname saved under another identity is
     * not shown, while the icon join matches on peer hash alone; isContact is 1 when a contact row
     * was found and 0 otherwise.
     */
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
    /**
     * The query is wrapped in % on both sides, so it matches anywhere in the text, and any % or _
     * inside it acts as a wildcard; when there is no contact row the nickname test yields NULL and
     * the other two tests still decide.
     */
    fun searchEnrichedConversations(identityHash: String, query: String): Flow<List<EnrichedConversation>>

    /**
     * Returns null when this identity has no conversation with the peer.
     */
    @Query("SELECT * FROM conversations WHERE peerHash = :peerHash AND identityHash = :identityHash LIMIT 1")
    suspend fun getConversation(peerHash: String, identityHash: String): ConversationEntity?

    @Query("SELECT * FROM conversations WHERE identityHash = :identityHash")
    fun getConversationsForIdentity(identityHash: String): Flow<List<ConversationEntity>>

    /**
     * Rewrites the list row of a conversation after a message was stored.
     */
    @Query(
        "UPDATE conversations SET peerName = :peerName, lastMessage = :lastMessage, " +
            "lastMessageTimestamp = :lastMessageTimestamp, unreadCount = :unreadCount WHERE " +
            "peerHash = :peerHash AND identityHash = :identityHash",
    )
    /**
     * With no matching row nothing happens and no row is created; unreadCount is the full new
     * value, not an increment.
     */
    suspend fun updateSummary(
        peerHash: String,
        identityHash: String,
        peerName: String,
        lastMessage: String,
        lastMessageTimestamp: Long,
        unreadCount: Int,
    )

    /**
     * Leaves lastSeenTimestamp unchanged.
     */
    @Query("UPDATE conversations SET unreadCount = 0 WHERE peerHash = :peerHash AND identityHash = :identityHash")
    suspend fun markConversationAsRead(peerHash: String, identityHash: String)

    /** Gives the conversations with [peerHash] that have no public key yet [publicKey]. */
    @Query("UPDATE conversations SET peerPublicKey = :publicKey WHERE peerHash = :peerHash AND peerPublicKey IS NULL")
    suspend fun fillPeerPublicKey(peerHash: String, publicKey: ByteArray)

    /**
     * Deleting a row that does not exist changes nothing.
     */
    @Query("DELETE FROM conversations WHERE peerHash = :peerHash AND identityHash = :identityHash")
    suspend fun deleteConversation(peerHash: String, identityHash: String)
}
