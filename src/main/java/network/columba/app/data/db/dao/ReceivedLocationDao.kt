package network.columba.app.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import network.columba.app.data.db.entity.ReceivedLocationEntity

/**
 * Locations shared with us (table received_locations).
 * Its members come with the classes that read and write the table.
 */
@Dao
interface ReceivedLocationDao {
    /** A location shared with us; a repeated id replaces the earlier row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLocation(location: ReceivedLocationEntity)
}
