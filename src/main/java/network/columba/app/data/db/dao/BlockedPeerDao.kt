package network.columba.app.data.db.dao

import androidx.room.Dao

/**
 * Blocked peers of each local identity (table blocked_peers).
 * Its members come with the classes that read and write the table.
 */
@Dao
interface BlockedPeerDao
