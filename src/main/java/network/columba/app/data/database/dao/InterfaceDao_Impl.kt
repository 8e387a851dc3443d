/*
 * Implements InterfaceDao with SQLite statements run through Room. The insert adapter maps an
 * entity onto the six columns. The two flow queries run again on every change to `interfaces` and
 * rebuild the entities row by row. The update and delete methods bind their arguments by position
 * and run inside a write transaction. Every prepared statement is closed in a finally block, so a
 * failed bind or step does not leave it open.
 */
package network.columba.app.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.database.entity.InterfaceEntity

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class InterfaceDao_Impl(
  __db: RoomDatabase,
) : InterfaceDao {
  private val __db: RoomDatabase

  /**
   * Created once in init and reused for every insertInterface call.
   */
  private val __insertAdapterOfInterfaceEntity: EntityInsertAdapter<InterfaceEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfInterfaceEntity = object : EntityInsertAdapter<InterfaceEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so AUTOINCREMENT assigns a new id. A nonzero id
      // is inserted as given, and under OR ABORT a clash with an existing row aborts the
      // statement.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `interfaces` (`id`,`name`,`type`,`enabled`,`configJson`,`displayOrder`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: InterfaceEntity) {
        // Bind positions 1 to 6 follow the column list in the INSERT text; reordering one without
        // the other puts values into the wrong columns.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.type)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindText(5, entity.configJson)
        statement.bindLong(6, entity.displayOrder.toLong())
      }
    }
  }

  /**
   * Returns the new row's id.
   */
  public override suspend fun insertInterface(entity: InterfaceEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfInterfaceEntity.insertAndReturnId(_connection, entity)
  }

  public override fun getAllInterfaces(): Flow<List<InterfaceEntity>> {
    val _sql: String = "SELECT * FROM interfaces ORDER BY displayOrder ASC, id ASC"
    // The block runs once when the flow is collected and again after each write to `interfaces`,
    // emitting a fresh list each time.
    return createFlow(__db, false, arrayOf("interfaces")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name on each run, so the column order of SELECT * does
        // not matter; a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfConfigJson: Int = getColumnIndexOrThrow(_stmt, "configJson")
        val _columnIndexOfDisplayOrder: Int = getColumnIndexOrThrow(_stmt, "displayOrder")
        val _result: MutableList<InterfaceEntity> = mutableListOf()
        // step() returns false after the last row, so an empty table yields an empty list.
        while (_stmt.step()) {
          val _item: InterfaceEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpEnabled: Boolean
          val _tmp: Int
          // Any nonzero value reads as true, so the 1 or 0 written by inserts and updates comes
          // back unchanged.
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpConfigJson: String
          _tmpConfigJson = _stmt.getText(_columnIndexOfConfigJson)
          val _tmpDisplayOrder: Int
          // The column is read as a 64-bit value and narrowed with toInt(); values written through
          // this DAO come from an Int, so they fit.
          _tmpDisplayOrder = _stmt.getLong(_columnIndexOfDisplayOrder).toInt()
          _item = InterfaceEntity(_tmpId,_tmpName,_tmpType,_tmpEnabled,_tmpConfigJson,_tmpDisplayOrder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getEnabledInterfaces(): Flow<List<InterfaceEntity>> {
    val _sql: String = "SELECT * FROM interfaces WHERE enabled = 1 ORDER BY displayOrder ASC, id ASC"
    // This is the same mapping as getAllInterfaces with only the WHERE filter added. It still
    // emits again after any write to the table, including writes to disabled rows.
    return createFlow(__db, false, arrayOf("interfaces")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfConfigJson: Int = getColumnIndexOrThrow(_stmt, "configJson")
        val _columnIndexOfDisplayOrder: Int = getColumnIndexOrThrow(_stmt, "displayOrder")
        val _result: MutableList<InterfaceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: InterfaceEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpConfigJson: String
          _tmpConfigJson = _stmt.getText(_columnIndexOfConfigJson)
          val _tmpDisplayOrder: Int
          _tmpDisplayOrder = _stmt.getLong(_columnIndexOfDisplayOrder).toInt()
          _item = InterfaceEntity(_tmpId,_tmpName,_tmpType,_tmpEnabled,_tmpConfigJson,_tmpDisplayOrder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMaxDisplayOrder(): Int? {
    val _sql: String = "SELECT MAX(displayOrder) FROM interfaces"
    // Runs read-only and outside a transaction, unlike the writes below.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int?
        if (_stmt.step() && !_stmt.isNull(0)) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateInterface(
    id: Long,
    name: String,
    type: String,
    enabled: Boolean,
    configJson: String,
  ) {
    val _sql: String = "UPDATE interfaces SET name = ?, type = ?, enabled = ?, configJson = ? WHERE id = ?"
    // Runs in a write transaction. An id with no row updates nothing, and nothing reports it
    // because the changed-row count is never read.
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Arguments bind in the order of the ? marks: name, type, enabled, configJson, then id for
        // the WHERE clause. displayOrder is left as it was.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        _argIndex = 2
        _stmt.bindText(_argIndex, type)
        _argIndex = 3
        val _tmp: Int = if (enabled) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 4
        _stmt.bindText(_argIndex, configJson)
        _argIndex = 5
        _stmt.bindLong(_argIndex, id)
        // A single step() runs the UPDATE, which returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setInterfaceEnabled(id: Long, enabled: Boolean) {
    val _sql: String = "UPDATE interfaces SET enabled = ? WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (enabled) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteInterface(id: Long) {
    val _sql: String = "DELETE FROM interfaces WHERE id = ?"
    // Deleting an id that is not stored removes nothing. Under AUTOINCREMENT, SQLite does not
    // reuse the freed id for later inserts.
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * This DAO uses no type converters, which matches the empty list that InterfaceDatabase_Impl
     * registers for it.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
