package network.columba.app.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import network.columba.app.data.database.dao.InterfaceDao
import network.columba.app.data.database.entity.InterfaceEntity

/**
 * The configured network interfaces, kept apart from the main database. Room builds
 * [InterfaceDatabase_Impl].
 */
@Database(entities = [InterfaceEntity::class], version = 1)
abstract class InterfaceDatabase : RoomDatabase() {
    abstract fun interfaceDao(): InterfaceDao
}
