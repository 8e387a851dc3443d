package network.columba.app.data.db.dao

import androidx.room.Dao

/**
 * Voice call history (table call_history).
 * Its members come with the classes that read and write the table.
 */
@Dao
interface CallHistoryDao
