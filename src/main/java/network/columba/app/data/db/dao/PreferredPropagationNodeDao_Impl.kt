/*
 * Stores, reads and updates rows of the preferred_propagation_nodes table through a Room database,
 * mapping each row to PreferredPropagationNodeEntity and back. Writes go through performSuspending
 * with a writable connection inside a transaction, while one-shot reads use a read-only connection
 * without one. The two observe methods wrap the same row-mapping loop in createFlow, so their
 * lists are re-queried after the table changes. The two priority-reshuffling methods run their
 * interface's default bodies inside one transaction, so their several statements apply together or
 * not at all. Every statement is prepared per call and closed in a finally block.
 */
package network.columba.app.data.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.PreferredPropagationNodeEntity

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class PreferredPropagationNodeDao_Impl(
  __db: RoomDatabase,
) : PreferredPropagationNodeDao {
  /**
   * Database handle shared by every query; each method borrows a connection from it per call and
   * holds none between calls.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by upsert, so its SQL and binding order are fixed for the
   * object's lifetime.
   */
  private val __insertAdapterOfPreferredPropagationNodeEntity:
      EntityInsertAdapter<PreferredPropagationNodeEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPreferredPropagationNodeEntity = object :
        EntityInsertAdapter<PreferredPropagationNodeEntity>() {
      // nullif(?, 0) stores an id of 0 as NULL, so entities built with id 0 never insert a literal
      // 0 key, while any other id is written as given. With OR REPLACE, a new row that clashes
      // with an existing row on a key or unique constraint deletes that row first and takes its
      // place, rather than failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `preferred_propagation_nodes` (`id`,`destinationHash`,`priority`,`networkRestriction`,`enabled`,`displayName`,`publicKey`,`lastFailureCode`,`lastFailureExplanation`,`lastFailureAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      // Parameter numbers 1 to 10 must follow the column list in createQuery exactly; adding or
      // reordering a column means changing both in step, or values land in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: PreferredPropagationNodeEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.destinationHash)
        statement.bindLong(3, entity.priority.toLong())
        statement.bindText(4, entity.networkRestriction)
        // SQLite has no boolean type, so enabled is stored as 1 or 0; the readers below turn any
        // nonzero value back into true.
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        // Each nullable field binds SQL NULL when absent instead of text or a number, so the
        // readers' isNull checks can restore null rather than an empty value.
        val _tmpDisplayName: String? = entity.displayName
        if (_tmpDisplayName == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDisplayName)
        }
        val _tmpPublicKey: String? = entity.publicKey
        if (_tmpPublicKey == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpPublicKey)
        }
        val _tmpLastFailureCode: Int? = entity.lastFailureCode
        if (_tmpLastFailureCode == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpLastFailureCode.toLong())
        }
        val _tmpLastFailureExplanation: String? = entity.lastFailureExplanation
        if (_tmpLastFailureExplanation == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpLastFailureExplanation)
        }
        val _tmpLastFailureAt: Long? = entity.lastFailureAt
        if (_tmpLastFailureAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpLastFailureAt)
        }
      }
    }
  }

  /**
   * Returns the row id of the row just written, which for a replaced row is the id of the new row,
   * not the deleted one.
   */
  public override suspend fun upsert(node: PreferredPropagationNodeEntity): Long = performSuspending(__db, false, true) { _connection ->
    return@performSuspending __insertAdapterOfPreferredPropagationNodeEntity.insertAndReturnId(_connection, node)
  }

  /**
   * Wraps the interface's default implementation in one suspending transaction, so all its
   * priority writes commit together or none do.
   */
  public override suspend fun reorderPriorities(destinationHashes: List<String>): Unit = performInTransactionSuspending(__db) {
    super@PreferredPropagationNodeDao_Impl.reorderPriorities(destinationHashes)
  }

  /**
   * Same pattern as reorderPriorities: the delete and the renumbering that the default body
   * performs share one transaction, so readers never see a half-packed priority list.
   */
  public override suspend fun removeAndRepackPriorities(destinationHash: String): Unit = performInTransactionSuspending(__db) {
    super@PreferredPropagationNodeDao_Impl.removeAndRepackPriorities(destinationHash)
  }

  /**
   * Each emission is a fresh list of every row, enabled or not, sorted by priority.
   */
  public override fun observeOrdered(): Flow<List<PreferredPropagationNodeEntity>> {
    // Rows with equal priority are ordered by id; for example priorities 1, 0, 1 on ids 7, 9, 3
    // come out as id 9, then 3, then 7.
    val _sql: String = "SELECT * FROM preferred_propagation_nodes ORDER BY priority ASC, id ASC"
    // Naming the table makes the flow run the query again whenever a write to
    // preferred_propagation_nodes is committed; false means the read does not open a transaction.
    return createFlow(__db, false, arrayOf("preferred_propagation_nodes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per query rather than per row; a missing
        // column throws instead of reading the wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfNetworkRestriction: Int = getColumnIndexOrThrow(_stmt,
            "networkRestriction")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfLastFailureCode: Int = getColumnIndexOrThrow(_stmt, "lastFailureCode")
        val _columnIndexOfLastFailureExplanation: Int = getColumnIndexOrThrow(_stmt,
            "lastFailureExplanation")
        val _columnIndexOfLastFailureAt: Int = getColumnIndexOrThrow(_stmt, "lastFailureAt")
        // An empty table yields an empty list, never null.
        val _result: MutableList<PreferredPropagationNodeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PreferredPropagationNodeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPriority: Int
          // Priority and lastFailureCode are read as 64-bit integers and narrowed to Int to match
          // the entity fields.
          _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
          val _tmpNetworkRestriction: String
          _tmpNetworkRestriction = _stmt.getText(_columnIndexOfNetworkRestriction)
          val _tmpEnabled: Boolean
          val _tmp: Int
          // Any nonzero stored value becomes true, mirroring the 1 or 0 written by the insert
          // adapter and setEnabled.
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpPublicKey: String?
          if (_stmt.isNull(_columnIndexOfPublicKey)) {
            _tmpPublicKey = null
          } else {
            _tmpPublicKey = _stmt.getText(_columnIndexOfPublicKey)
          }
          val _tmpLastFailureCode: Int?
          if (_stmt.isNull(_columnIndexOfLastFailureCode)) {
            _tmpLastFailureCode = null
          } else {
            _tmpLastFailureCode = _stmt.getLong(_columnIndexOfLastFailureCode).toInt()
          }
          val _tmpLastFailureExplanation: String?
          if (_stmt.isNull(_columnIndexOfLastFailureExplanation)) {
            _tmpLastFailureExplanation = null
          } else {
            _tmpLastFailureExplanation = _stmt.getText(_columnIndexOfLastFailureExplanation)
          }
          val _tmpLastFailureAt: Long?
          if (_stmt.isNull(_columnIndexOfLastFailureAt)) {
            _tmpLastFailureAt = null
          } else {
            _tmpLastFailureAt = _stmt.getLong(_columnIndexOfLastFailureAt)
          }
          // Constructor arguments are positional, so their order must match the entity's parameter
          // list exactly.
          _item =
              PreferredPropagationNodeEntity(_tmpId,_tmpDestinationHash,_tmpPriority,_tmpNetworkRestriction,_tmpEnabled,_tmpDisplayName,_tmpPublicKey,_tmpLastFailureCode,_tmpLastFailureExplanation,_tmpLastFailureAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs even when a column lookup or read throws, so the prepared statement is always
        // released.
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping as observeOrdered, but rows with enabled 0 are filtered out in SQL, so a disabled
   * node drops out of the next emission.
   */
  public override fun observeEnabled(): Flow<List<PreferredPropagationNodeEntity>> {
    val _sql: String =
        "SELECT * FROM preferred_propagation_nodes WHERE enabled = 1 ORDER BY priority ASC, id ASC"
    // Like observeOrdered, it re-emits on any change to the table, including changes to rows it
    // filters out.
    return createFlow(__db, false, arrayOf("preferred_propagation_nodes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfNetworkRestriction: Int = getColumnIndexOrThrow(_stmt,
            "networkRestriction")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfLastFailureCode: Int = getColumnIndexOrThrow(_stmt, "lastFailureCode")
        val _columnIndexOfLastFailureExplanation: Int = getColumnIndexOrThrow(_stmt,
            "lastFailureExplanation")
        val _columnIndexOfLastFailureAt: Int = getColumnIndexOrThrow(_stmt, "lastFailureAt")
        val _result: MutableList<PreferredPropagationNodeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PreferredPropagationNodeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPriority: Int
          _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
          val _tmpNetworkRestriction: String
          _tmpNetworkRestriction = _stmt.getText(_columnIndexOfNetworkRestriction)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpPublicKey: String?
          if (_stmt.isNull(_columnIndexOfPublicKey)) {
            _tmpPublicKey = null
          } else {
            _tmpPublicKey = _stmt.getText(_columnIndexOfPublicKey)
          }
          val _tmpLastFailureCode: Int?
          if (_stmt.isNull(_columnIndexOfLastFailureCode)) {
            _tmpLastFailureCode = null
          } else {
            _tmpLastFailureCode = _stmt.getLong(_columnIndexOfLastFailureCode).toInt()
          }
          val _tmpLastFailureExplanation: String?
          if (_stmt.isNull(_columnIndexOfLastFailureExplanation)) {
            _tmpLastFailureExplanation = null
          } else {
            _tmpLastFailureExplanation = _stmt.getText(_columnIndexOfLastFailureExplanation)
          }
          val _tmpLastFailureAt: Long?
          if (_stmt.isNull(_columnIndexOfLastFailureAt)) {
            _tmpLastFailureAt = null
          } else {
            _tmpLastFailureAt = _stmt.getLong(_columnIndexOfLastFailureAt)
          }
          _item =
              PreferredPropagationNodeEntity(_tmpId,_tmpDestinationHash,_tmpPriority,_tmpNetworkRestriction,_tmpEnabled,_tmpDisplayName,_tmpPublicKey,_tmpLastFailureCode,_tmpLastFailureExplanation,_tmpLastFailureAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot counterpart of observeEnabled with the same SQL and ordering; it reads the table once
   * and does not follow later changes.
   */
  public override suspend fun getEnabled(): List<PreferredPropagationNodeEntity> {
    val _sql: String =
        "SELECT * FROM preferred_propagation_nodes WHERE enabled = 1 ORDER BY priority ASC, id ASC"
    // The true, false pair asks for a read-only connection and no transaction, unlike the writers
    // below, which pass false, true.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfNetworkRestriction: Int = getColumnIndexOrThrow(_stmt,
            "networkRestriction")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfLastFailureCode: Int = getColumnIndexOrThrow(_stmt, "lastFailureCode")
        val _columnIndexOfLastFailureExplanation: Int = getColumnIndexOrThrow(_stmt,
            "lastFailureExplanation")
        val _columnIndexOfLastFailureAt: Int = getColumnIndexOrThrow(_stmt, "lastFailureAt")
        val _result: MutableList<PreferredPropagationNodeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PreferredPropagationNodeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPriority: Int
          _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
          val _tmpNetworkRestriction: String
          _tmpNetworkRestriction = _stmt.getText(_columnIndexOfNetworkRestriction)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpPublicKey: String?
          if (_stmt.isNull(_columnIndexOfPublicKey)) {
            _tmpPublicKey = null
          } else {
            _tmpPublicKey = _stmt.getText(_columnIndexOfPublicKey)
          }
          val _tmpLastFailureCode: Int?
          if (_stmt.isNull(_columnIndexOfLastFailureCode)) {
            _tmpLastFailureCode = null
          } else {
            _tmpLastFailureCode = _stmt.getLong(_columnIndexOfLastFailureCode).toInt()
          }
          val _tmpLastFailureExplanation: String?
          if (_stmt.isNull(_columnIndexOfLastFailureExplanation)) {
            _tmpLastFailureExplanation = null
          } else {
            _tmpLastFailureExplanation = _stmt.getText(_columnIndexOfLastFailureExplanation)
          }
          val _tmpLastFailureAt: Long?
          if (_stmt.isNull(_columnIndexOfLastFailureAt)) {
            _tmpLastFailureAt = null
          } else {
            _tmpLastFailureAt = _stmt.getLong(_columnIndexOfLastFailureAt)
          }
          _item =
              PreferredPropagationNodeEntity(_tmpId,_tmpDestinationHash,_tmpPriority,_tmpNetworkRestriction,_tmpEnabled,_tmpDisplayName,_tmpPublicKey,_tmpLastFailureCode,_tmpLastFailureExplanation,_tmpLastFailureAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row has this hash.
   */
  public override suspend fun findByHash(destinationHash: String): PreferredPropagationNodeEntity? {
    // LIMIT 1 lets the query stop at the first match, so at most one entity is built.
    val _sql: String =
        "SELECT * FROM preferred_propagation_nodes WHERE destinationHash = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The hash is bound as a parameter, not spliced into the SQL text, so any characters in it
        // are matched literally.
        _stmt.bindText(_argIndex, destinationHash)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfNetworkRestriction: Int = getColumnIndexOrThrow(_stmt,
            "networkRestriction")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfLastFailureCode: Int = getColumnIndexOrThrow(_stmt, "lastFailureCode")
        val _columnIndexOfLastFailureExplanation: Int = getColumnIndexOrThrow(_stmt,
            "lastFailureExplanation")
        val _columnIndexOfLastFailureAt: Int = getColumnIndexOrThrow(_stmt, "lastFailureAt")
        val _result: PreferredPropagationNodeEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPriority: Int
          _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
          val _tmpNetworkRestriction: String
          _tmpNetworkRestriction = _stmt.getText(_columnIndexOfNetworkRestriction)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpPublicKey: String?
          if (_stmt.isNull(_columnIndexOfPublicKey)) {
            _tmpPublicKey = null
          } else {
            _tmpPublicKey = _stmt.getText(_columnIndexOfPublicKey)
          }
          val _tmpLastFailureCode: Int?
          if (_stmt.isNull(_columnIndexOfLastFailureCode)) {
            _tmpLastFailureCode = null
          } else {
            _tmpLastFailureCode = _stmt.getLong(_columnIndexOfLastFailureCode).toInt()
          }
          val _tmpLastFailureExplanation: String?
          if (_stmt.isNull(_columnIndexOfLastFailureExplanation)) {
            _tmpLastFailureExplanation = null
          } else {
            _tmpLastFailureExplanation = _stmt.getText(_columnIndexOfLastFailureExplanation)
          }
          val _tmpLastFailureAt: Long?
          if (_stmt.isNull(_columnIndexOfLastFailureAt)) {
            _tmpLastFailureAt = null
          } else {
            _tmpLastFailureAt = _stmt.getLong(_columnIndexOfLastFailureAt)
          }
          _result =
              PreferredPropagationNodeEntity(_tmpId,_tmpDestinationHash,_tmpPriority,_tmpNetworkRestriction,_tmpEnabled,_tmpDisplayName,_tmpPublicKey,_tmpLastFailureCode,_tmpLastFailureExplanation,_tmpLastFailureAt)
        } else {
          // Reached when the hash matches no row.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Answers without loading the row, unlike findByHash, so it is the cheaper check when only
   * presence matters.
   */
  public override suspend fun contains(destinationHash: String): Boolean {
    // EXISTS always yields exactly one row holding 1 or 0, whatever the table holds.
    val _sql: String =
        "SELECT EXISTS(SELECT 1 FROM preferred_propagation_nodes WHERE destinationHash = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, destinationHash)
        val _result: Boolean
        // The false branch is a fallback; with EXISTS, step returns a row in every case.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts every row, enabled or not.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM preferred_propagation_nodes"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns one row even on an empty table, giving 0 through the first branch.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting a hash that is not present changes nothing and raises no error. Priorities of the
   * remaining rows are left as they are; removeAndRepackPriorities is the variant that also
   * renumbers them.
   */
  public override suspend fun deleteByHash(destinationHash: String) {
    val _sql: String = "DELETE FROM preferred_propagation_nodes WHERE destinationHash = ?"
    // Writes pass false, true: a writable connection with the statement run inside a transaction.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, destinationHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only the matching row; other rows keep their numbers, so two nodes can end up sharing
   * a priority and then fall back to ordering by id.
   */
  public override suspend fun setPriority(destinationHash: String, priority: Int) {
    val _sql: String =
        "UPDATE preferred_propagation_nodes SET priority = ? WHERE destinationHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, priority.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, destinationHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Updates one flag in place; an unknown hash matches no row and nothing happens.
   */
  public override suspend fun setEnabled(destinationHash: String, enabled: Boolean) {
    val _sql: String =
        "UPDATE preferred_propagation_nodes SET enabled = ? WHERE destinationHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Same 1 or 0 encoding the insert adapter uses, so readers decode it the same way.
        val _tmp: Int = if (enabled) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, destinationHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Passing null clears the stored name to SQL NULL, which readers return as a null displayName.
   */
  public override suspend fun setDisplayName(destinationHash: String, displayName: String?) {
    val _sql: String =
        "UPDATE preferred_propagation_nodes SET displayName = ? WHERE destinationHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A null name binds NULL instead of text, so the column is cleared, not set to an empty
        // string.
        if (displayName == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, displayName)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, destinationHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets all three failure columns in one statement, so a reader never sees a code from one
   * failure next to the time of another.
   */
  public override suspend fun recordLastFailure(
    destinationHash: String,
    lastFailureCode: Int,
    lastFailureExplanation: String,
    lastFailureAt: Long,
  ) {
    // Parameters 1 to 3 fill the SET list in order and parameter 4 is the WHERE hash; the binds
    // below must keep that order.
    val _sql: String =
        "UPDATE preferred_propagation_nodes SET lastFailureCode = ?, lastFailureExplanation = ?, lastFailureAt = ? WHERE destinationHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, lastFailureCode.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, lastFailureExplanation)
        _argIndex = 3
        _stmt.bindLong(_argIndex, lastFailureAt)
        _argIndex = 4
        _stmt.bindText(_argIndex, destinationHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Resets the three columns recordLastFailure writes back to NULL in one statement, after which
   * readers see all three as null.
   */
  public override suspend fun clearLastFailure(destinationHash: String) {
    val _sql: String =
        "UPDATE preferred_propagation_nodes SET lastFailureCode = NULL, lastFailureExplanation = NULL, lastFailureAt = NULL WHERE destinationHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, destinationHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to Long, Int, String or Boolean, so no type
     * converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
