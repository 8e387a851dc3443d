package network.columba.app.data.db.dao

import androidx.room.Dao

/**
 * Activity signals received from peers (table peer_activity).
 * Its members come with the classes that read and write the table.
 */
@Dao
interface PeerActivityDao
