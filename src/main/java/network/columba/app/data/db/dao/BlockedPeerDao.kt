package network.columba.app.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.BlockedPeerEntity

/**
 * Blocked peers of each local identity (table blocked_peers). A row stands for its
 * peerIdentityHash, or for its peerHash where that is null (rows written before identities
 * were kept).
 */
@Dao
interface BlockedPeerDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBlockedPeer(peer: BlockedPeerEntity)

    @Query("SELECT * FROM blocked_peers WHERE identityHash = :identityHash")
    fun observeBlockedPeers(identityHash: String): Flow<List<BlockedPeerEntity>>

    @Query(
        "SELECT EXISTS(SELECT 1 FROM blocked_peers WHERE identityHash = :identityHash AND " +
            "COALESCE(peerIdentityHash, peerHash) = :peerIdentityHash)",
    )
    fun isIdentityBlocked(identityHash: String, peerIdentityHash: String): Flow<Boolean>

    @Query(
        "DELETE FROM blocked_peers WHERE identityHash = :identityHash AND " +
            "COALESCE(peerIdentityHash, peerHash) = :peerIdentityHash",
    )
    suspend fun deleteBlockedIdentity(identityHash: String, peerIdentityHash: String)
}
