/*
 * Implements PeerIconDao by reading every row of peer_icons into PeerIconEntity objects.
 * createFlow reruns the query block whenever peer_icons changes, so collectors get the whole icon
 * list again after each write, not just the changed rows.
 */
package network.columba.app.data.db.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.PeerIconEntity

public class PeerIconDao_Impl(
  __db: RoomDatabase,
) : PeerIconDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  public override fun observeAllIcons(): Flow<List<PeerIconEntity>> {
    val _sql: String = "SELECT * FROM peer_icons"
    // Only writes to peer_icons start a new query; the false flag keeps the read outside a
    // transaction.
    return createFlow(__db, false, arrayOf("peer_icons")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfIconName: Int = getColumnIndexOrThrow(_stmt, "iconName")
        val _columnIndexOfForegroundColor: Int = getColumnIndexOrThrow(_stmt, "foregroundColor")
        val _columnIndexOfBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "backgroundColor")
        val _columnIndexOfUpdatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "updatedTimestamp")
        val _result: MutableList<PeerIconEntity> = mutableListOf()
        // Each step moves to the next row; an empty table gives an empty list, never null.
        while (_stmt.step()) {
          _result.add(
            PeerIconEntity(
              _stmt.getText(_columnIndexOfDestinationHash),
              _stmt.getText(_columnIndexOfIconName),
              _stmt.getText(_columnIndexOfForegroundColor),
              _stmt.getText(_columnIndexOfBackgroundColor),
              _stmt.getLong(_columnIndexOfUpdatedTimestamp),
            ),
          )
        }
        // Rows come back in whatever order SQLite returns them, since the query has no ORDER BY.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
