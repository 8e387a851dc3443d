package network.columba.app.data.db.dao

import androidx.room.Dao

/**
 * Locations shared with us (table received_locations).
 * Its members come with the classes that read and write the table.
 */
@Dao
interface ReceivedLocationDao
