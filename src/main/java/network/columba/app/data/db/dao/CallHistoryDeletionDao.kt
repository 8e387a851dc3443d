package network.columba.app.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import network.columba.app.data.db.entity.CallHistoryDeletionEntity

/**
 * Call attempts the user deleted (table call_history_deletions), so a late write of the call
 * does not bring it back.
 */
@Dao
interface CallHistoryDeletionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDeletion(deletion: CallHistoryDeletionEntity)
}
