package network.columba.app.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.ContactEntity
import network.columba.app.data.model.EnrichedContact

/**
 * Saved contacts of each local identity.
 */
@Dao
interface ContactDao {
    /**
     * Saves the contact, replacing a stored one with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertContact(contact: ContactEntity)

    @Query(
        "SELECT * FROM contacts WHERE destinationHash = :destinationHash AND identityHash " +
            "= :identityHash LIMIT 1",
    )
    suspend fun getContact(destinationHash: String, identityHash: String): ContactEntity?

    @Query(
        "SELECT * FROM contacts WHERE identityHash = :identityHash ORDER BY isPinned DESC, " +
            "addedTimestamp DESC",
    )
    fun getAllContacts(identityHash: String): Flow<List<ContactEntity>>

    @Query(
        "SELECT * FROM contacts WHERE identityHash = :identityHash AND isPinned = 1 ORDER " +
            "BY addedTimestamp DESC",
    )
    fun getPinnedContacts(identityHash: String): Flow<List<ContactEntity>>

    @Query("SELECT COUNT(*) FROM contacts WHERE identityHash = :identityHash")
    fun getContactCountFlow(identityHash: String): Flow<Int>

    @Query(
        "SELECT * FROM contacts WHERE destinationHash = :destinationHash AND identityHash " +
            "= :identityHash LIMIT 1",
    )
    fun getContactFlow(destinationHash: String, identityHash: String): Flow<ContactEntity?>

    @Query(
        "SELECT EXISTS(SELECT 1 FROM contacts WHERE destinationHash = :destinationHash AND " +
            "identityHash = :identityHash)",
    )
    fun contactExistsFlow(destinationHash: String, identityHash: String): Flow<Boolean>

    /**
     * Contacts with their latest announce and icon, pinned first, then by name. A contact is
     * receiving-location-from while it has a shared location that has not expired.
     */
    @Query(
        "SELECT c.destinationHash, c.publicKey, COALESCE(NULLIF(c.customNickname, ''), " +
            "a.peerName, c.destinationHash) AS displayName, c.customNickname, a.peerName AS " +
            "announceName, a.lastSeenTimestamp, a.hops, a.nodeType, c.notes, c.tags, " +
            "c.addedTimestamp, c.addedVia, c.isPinned, c.isMyRelay, c.status, pi.iconName, " +
            "pi.foregroundColor AS iconForegroundColor, pi.backgroundColor AS " +
            "iconBackgroundColor, EXISTS(SELECT 1 FROM received_locations rl WHERE " +
            "rl.senderHash = c.destinationHash AND (rl.expiresAt IS NULL OR rl.expiresAt > " +
            "CAST(strftime('%s', 'now') AS INTEGER) * 1000)) AS isReceivingLocationFrom FROM " +
            "contacts c LEFT JOIN announces a ON a.destinationHash = c.destinationHash LEFT " +
            "JOIN peer_icons pi ON pi.destinationHash = c.destinationHash WHERE c.identityHash " +
            "= :identityHash ORDER BY c.isPinned DESC, displayName COLLATE NOCASE ASC",
    )
    fun getEnrichedContacts(identityHash: String): Flow<List<EnrichedContact>>

    @Query("SELECT * FROM contacts WHERE identityHash = :identityHash AND isMyRelay = 1 LIMIT 1")
    fun getMyRelayFlow(identityHash: String): Flow<ContactEntity?>

    @Query(
        "SELECT EXISTS(SELECT 1 FROM contacts WHERE destinationHash = :destinationHash AND " +
            "identityHash = :identityHash AND isMyRelay = 1)",
    )
    fun isMyRelayFlow(destinationHash: String, identityHash: String): Flow<Boolean>
}
