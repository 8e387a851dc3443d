/*
 * Declares reads and writes of stored peer public keys, one row per peer hash; the one-off calls
 * suspend, and observePeerIdentityCount returns a Flow.
 */
package network.columba.app.data.db.dao

import androidx.room.Dao
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.PeerIdentityEntity

/**
 * Public keys of peers, by peer hash. The SQL is in [PeerIdentityDao_Impl].
 */
@Dao
interface PeerIdentityDao {
    suspend fun insertPeerIdentity(peerIdentity: PeerIdentityEntity)

    suspend fun insertPeerIdentities(peerIdentities: List<PeerIdentityEntity>)

    suspend fun updatePeerIdentity(peerIdentity: PeerIdentityEntity)

    suspend fun getPeerIdentity(peerHash: String): PeerIdentityEntity?

    fun observePeerIdentityCount(): Flow<Int>

    suspend fun getAllPeerIdentities(): List<PeerIdentityEntity>

    /**
     * Two ways to page instead of loading everything with getAllPeerIdentities: by offset here, or
     * by a starting hash in getPeerIdentitiesAfter.
     */
    suspend fun getPeerIdentitiesBatch(limit: Int, offset: Int): List<PeerIdentityEntity>

    suspend fun getPeerIdentitiesAfter(afterPeerHash: String, limit: Int): List<PeerIdentityEntity>

    suspend fun deletePeerIdentity(peerHash: String)
}
