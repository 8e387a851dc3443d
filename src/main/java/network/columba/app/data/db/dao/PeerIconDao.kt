package network.columba.app.data.db.dao

import androidx.room.Dao

/**
 * Icons announced by peers (table peer_icons).
 * Its members come with the classes that read and write the table.
 */
@Dao
interface PeerIconDao
