/*
 * Declares one query that watches a single peer's activity row by destination hash;
 * PeerActivityDao_Impl carries it out.
 */
package network.columba.app.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.PeerActivityEntity

/**
 * Activity signals received from peers (table peer_activity).
 */
@Dao
interface PeerActivityDao {
    /**
     * Emits null while no row exists for the hash.
     */
    @Query("SELECT * FROM peer_activity WHERE destinationHash = :destinationHash")
    fun observePeerActivity(destinationHash: String): Flow<PeerActivityEntity?>
}
