package network.columba.app.data.db.dao

import androidx.room.Dao

/**
 * Call attempts deleted from the history (table call_history_deletions).
 * Its members come with the classes that read and write the table.
 */
@Dao
interface CallHistoryDeletionDao
