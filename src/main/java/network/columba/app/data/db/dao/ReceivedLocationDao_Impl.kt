/*
 * Implements the single insert of ReceivedLocationDao through an EntityInsertAdapter built once in
 * init. The adapter holds the INSERT OR REPLACE statement and binds the ten fields of a
 * ReceivedLocationEntity to its positional parameters. insertLocation runs the adapter on a write
 * connection inside a suspending call.
 */
package network.columba.app.data.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import network.columba.app.data.db.entity.ReceivedLocationEntity

public class ReceivedLocationDao_Impl(
  __db: RoomDatabase,
) : ReceivedLocationDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfReceivedLocationEntity: EntityInsertAdapter<ReceivedLocationEntity>

  init {
    this.__db = __db
    // Built once and reused for every insert; OR REPLACE means a second location with the same id
    // deletes and overwrites the first row.
    this.__insertAdapterOfReceivedLocationEntity = object : EntityInsertAdapter<ReceivedLocationEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `received_locations` (`id`,`senderHash`,`latitude`,`longitude`,`accuracy`,`timestamp`,`expiresAt`,`receivedAt`,`approximateRadius`,`appearanceJson`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReceivedLocationEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.senderHash)
        statement.bindDouble(3, entity.latitude)
        statement.bindDouble(4, entity.longitude)
        // The Float accuracy is widened to Double for binding, so 12.5f is stored as 12.5.
        statement.bindDouble(5, entity.accuracy.toDouble())
        statement.bindLong(6, entity.timestamp)
        // Nullable columns get an explicit bindNull; a null expiresAt is stored as SQL NULL,
        // meaning the sharing has no end.
        val _tmpExpiresAt: Long? = entity.expiresAt
        if (_tmpExpiresAt == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpExpiresAt)
        }
        statement.bindLong(8, entity.receivedAt)
        // The Int radius is bound as a Long; the default 0 is stored as 0.
        statement.bindLong(9, entity.approximateRadius.toLong())
        val _tmpAppearanceJson: String? = entity.appearanceJson
        if (_tmpAppearanceJson == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpAppearanceJson)
        }
      }
    }
  }

  /**
   * The flags ask for a writable connection (not read-only) and a transaction, so the insert
   * commits as one unit.
   */
  public override suspend fun insertLocation(location: ReceivedLocationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReceivedLocationEntity.insert(_connection, location)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
