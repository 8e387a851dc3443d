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

    @Query("SELECT * FROM local_identities WHERE identityHash = :identityHash LIMIT 1")
    suspend fun getIdentity(identityHash: String): LocalIdentityEntity?

    @Query("SELECT * FROM local_identities WHERE isActive = 1 LIMIT 1")
    fun getActiveIdentity(): Flow<LocalIdentityEntity?>
}
