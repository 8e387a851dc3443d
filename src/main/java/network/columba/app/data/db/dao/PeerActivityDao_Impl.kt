/*
 * Implements the single observation query of PeerActivityDao over peer_activity. Each time that
 * table changes, createFlow reruns the block on a connection. The block binds the hash, finds
 * column positions by name, reads at most one row into a PeerActivityEntity and closes the
 * statement.
 */
package network.columba.app.data.db.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.PeerActivityEntity

public class PeerActivityDao_Impl(
  __db: RoomDatabase,
) : PeerActivityDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  public override fun observePeerActivity(destinationHash: String): Flow<PeerActivityEntity?> {
    val _sql: String = "SELECT * FROM peer_activity WHERE destinationHash = ?"
    // The false flag reads outside a transaction; listing peer_activity makes the flow query again
    // whenever that table is written.
    return createFlow(__db, false, arrayOf("peer_activity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, destinationHash)
        // Finding columns by name lets SELECT * work whatever the column order is; a missing
        // column throws rather than reading the wrong data.
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfLastReceivedAt: Int = getColumnIndexOrThrow(_stmt, "lastReceivedAt")
        val _columnIndexOfActivityType: Int = getColumnIndexOrThrow(_stmt, "activityType")
        val _result: PeerActivityEntity?
        if (_stmt.step()) {
          _result =
            PeerActivityEntity(
              _stmt.getText(_columnIndexOfDestinationHash),
              _stmt.getLong(_columnIndexOfLastReceivedAt),
              _stmt.getText(_columnIndexOfActivityType),
            )
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally frees the statement even when a column lookup or a read throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
