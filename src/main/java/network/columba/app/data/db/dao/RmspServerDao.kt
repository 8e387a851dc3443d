package network.columba.app.data.db.dao

import androidx.room.Dao

/**
 * Announced map servers (table rmsp_servers).
 * Its members come with the classes that read and write the table.
 */
@Dao
interface RmspServerDao
