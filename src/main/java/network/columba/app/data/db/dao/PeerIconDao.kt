package network.columba.app.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.PeerIconEntity

/**
 * Icons announced by peers (table peer_icons), by their delivery destination hash.
 */
@Dao
interface PeerIconDao {
    @Query("SELECT * FROM peer_icons")
    fun observeAllIcons(): Flow<List<PeerIconEntity>>
}
