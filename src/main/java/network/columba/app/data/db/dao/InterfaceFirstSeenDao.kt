/*
 * Declares Room access to interface_first_seen: single and batch inserts that ignore conflicts,
 * and a lookup for many interfaceIds at once. Because conflicts are ignored, a conflicting insert
 * leaves the stored row and its first-seen timestamp unchanged.
 */
package network.columba.app.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import network.columba.app.data.db.entity.InterfaceFirstSeenEntity

@Dao
interface InterfaceFirstSeenDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIfNotExists(entity: InterfaceFirstSeenEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAllIfNotExists(entities: List<InterfaceFirstSeenEntity>)

    @Query("SELECT * FROM interface_first_seen WHERE interfaceId IN (:ids)")
    suspend fun getFirstSeenBatch(ids: List<String>): List<InterfaceFirstSeenEntity>
}
