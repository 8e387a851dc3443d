/*
 * Declares the queries on local_identities: insert, lookups by hash or by the active flag, the
 * full list, activation switches, renames, deletes and key encryption. The active-identity reads
 * take the first row with isActive = 1. A single active row therefore depends on calling
 * deactivateAllIdentities before activateIdentity.
 */
package network.columba.app.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.LocalIdentityEntity

/**
 * The user's own identities.
 */
@Dao
interface LocalIdentityDao {
    /**
     * ABORT, not REPLACE: replacing would cascade-delete the identity's data.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertIdentity(identity: LocalIdentityEntity)

    /**
     * Returns null when no row has the hash. LIMIT 1 keeps the result to at most one row.
     */
    @Query("SELECT * FROM local_identities WHERE identityHash = :identityHash LIMIT 1")
    suspend fun getIdentity(identityHash: String): LocalIdentityEntity?

    @Query("SELECT * FROM local_identities WHERE isActive = 1 LIMIT 1")
    fun getActiveIdentity(): Flow<LocalIdentityEntity?>

    /**
     * Same query as getActiveIdentity, read once instead of observed.
     */
    @Query("SELECT * FROM local_identities WHERE isActive = 1 LIMIT 1")
    suspend fun getActiveIdentitySync(): LocalIdentityEntity?

    @Query("SELECT * FROM local_identities ORDER BY createdTimestamp ASC")
    suspend fun getAllIdentities(): List<LocalIdentityEntity>

    /**
     * Clears the flag on every active row. activateIdentity does not clear other rows, so this
     * must run first when switching to keep a single active row.
     */
    @Query("UPDATE local_identities SET isActive = 0 WHERE isActive = 1")
    suspend fun deactivateAllIdentities()

    /**
     * Returns the number of rows changed: 0 when no identity has that hash.
     */
    @Query("UPDATE local_identities SET isActive = 1, lastUsedTimestamp = :timestamp WHERE identityHash = :identityHash")
    suspend fun activateIdentity(identityHash: String, timestamp: Long): Int

    /**
     * Returns the number of rows changed, which is 0 for an unknown hash.
     */
    @Query("UPDATE local_identities SET displayName = :displayName WHERE identityHash = :identityHash")
    suspend fun updateDisplayName(identityHash: String, displayName: String): Int

    /**
     * Returns how many rows were removed, which is 0 when no row has the hash.
     */
    @Query("DELETE FROM local_identities WHERE identityHash = :identityHash")
    suspend fun deleteIdentity(identityHash: String): Int

    /**
     * Stores the encrypted key and drops the plain one.
     */
    @Query(
        "UPDATE local_identities SET keyData = NULL, encryptedKeyData = :encryptedKeyData, " +
            "keyEncryptionVersion = :keyEncryptionVersion WHERE identityHash = :identityHash",
    )
    /**
     * keyEncryptionVersion is written in the same statement, so it always changes together with
     * the key columns. passwordSalt and passwordVerificationHash are left as they were.
     */
    suspend fun updateEncryptedKey(identityHash: String, encryptedKeyData: ByteArray, keyEncryptionVersion: Int)
}
