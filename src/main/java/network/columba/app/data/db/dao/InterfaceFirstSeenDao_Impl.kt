/*
 * Implements InterfaceFirstSeenDao on the interface_first_seen table. Both insert methods share
 * one INSERT OR IGNORE adapter and run in a write transaction, so a row that conflicts is skipped
 * and the timestamp already stored is kept. getFirstSeenBatch builds its IN clause with one
 * placeholder per requested id, binds the ids in order, and turns each returned row into an
 * InterfaceFirstSeenEntity.
 */
package network.columba.app.data.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import network.columba.app.data.db.entity.InterfaceFirstSeenEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class InterfaceFirstSeenDao_Impl(
  __db: RoomDatabase,
) : InterfaceFirstSeenDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfInterfaceFirstSeenEntity:
      EntityInsertAdapter<InterfaceFirstSeenEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfInterfaceFirstSeenEntity = object :
        EntityInsertAdapter<InterfaceFirstSeenEntity>() {
      // OR IGNORE makes a conflicting row a silent no-op, with no exception and no overwrite.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `interface_first_seen` (`interfaceId`,`firstSeenTimestamp`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: InterfaceFirstSeenEntity) {
        statement.bindText(1, entity.interfaceId)
        statement.bindLong(2, entity.firstSeenTimestamp)
      }
    }
  }

  public override suspend fun insertIfNotExists(entity: InterfaceFirstSeenEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfInterfaceFirstSeenEntity.insert(_connection, entity)
  }

  /**
   * The adapter runs the insert once per entity, all inside the same transaction. An empty list
   * inserts nothing.
   */
  public override suspend fun insertAllIfNotExists(entities: List<InterfaceFirstSeenEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfInterfaceFirstSeenEntity.insert(_connection, entities)
  }

  public override suspend fun getFirstSeenBatch(ids: List<String>): List<InterfaceFirstSeenEntity> {
    // The SQL is built on every call because the number of placeholders depends on ids.size. For
    // example, 3 ids give "IN (?,?,?)", and an empty list gives "IN ()", which SQLite accepts and
    // which matches no rows.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM interface_first_seen WHERE interfaceId IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binding starts at index 1 and moves forward with each id, matching the placeholders left
        // to right. A repeated id is bound twice, but IN still returns each stored row only once.
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfInterfaceId: Int = getColumnIndexOrThrow(_stmt, "interfaceId")
        val _columnIndexOfFirstSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "firstSeenTimestamp")
        val _result: MutableList<InterfaceFirstSeenEntity> = mutableListOf()
        // The result order is not tied to the order of ids, and an id with no stored row is simply
        // left out.
        while (_stmt.step()) {
          val _item_1: InterfaceFirstSeenEntity
          val _tmpInterfaceId: String
          _tmpInterfaceId = _stmt.getText(_columnIndexOfInterfaceId)
          val _tmpFirstSeenTimestamp: Long
          _tmpFirstSeenTimestamp = _stmt.getLong(_columnIndexOfFirstSeenTimestamp)
          _item_1 = InterfaceFirstSeenEntity(_tmpInterfaceId,_tmpFirstSeenTimestamp)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This DAO needs no type converters, so the list is empty.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
