/*
 * Implements BlockedPeerDao by preparing each SQL statement on a Room connection, binding
 * arguments by position and mapping rows back into BlockedPeerEntity objects. Writes run through
 * performSuspending as non-read-only transactions. Reads are Flows from createFlow that re-run
 * whenever blocked_peers is invalidated. One insert adapter is built in the constructor and reused
 * for every insert, and each prepared statement is closed in a finally block so a failing bind or
 * step does not leave it open.
 */
package network.columba.app.data.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.BlockedPeerEntity

public class BlockedPeerDao_Impl(
  __db: RoomDatabase,
) : BlockedPeerDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfBlockedPeerEntity: EntityInsertAdapter<BlockedPeerEntity>

  init {
    this.__db = __db
    // With INSERT OR REPLACE, a new row that clashes with an existing unique key replaces the old
    // row instead of failing. Blocking the same peer again therefore overwrites its display name,
    // timestamp and flags.
    this.__insertAdapterOfBlockedPeerEntity = object : EntityInsertAdapter<BlockedPeerEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `blocked_peers` (`peerHash`,`identityHash`,`peerIdentityHash`,`displayName`,`blockedTimestamp`,`isBlackholeEnabled`,`routingAspect`) VALUES (?,?,?,?,?,?,?)"

      // Bind positions 1 to 7 follow the column list in createQuery. Changing the order on one
      // side only would store values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: BlockedPeerEntity) {
        statement.bindText(1, entity.peerHash)
        statement.bindText(2, entity.identityHash)
        val _tmpPeerIdentityHash: String? = entity.peerIdentityHash
        // Nullable fields need an explicit bindNull. The three optional columns are
        // peerIdentityHash, displayName and routingAspect.
        if (_tmpPeerIdentityHash == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpPeerIdentityHash)
        }
        val _tmpDisplayName: String? = entity.displayName
        if (_tmpDisplayName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpDisplayName)
        }
        statement.bindLong(5, entity.blockedTimestamp)
        // SQLite has no boolean type, so the flag is stored as 1 or 0 and read back as "nonzero
        // means true".
        val _tmp: Int = if (entity.isBlackholeEnabled) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        val _tmpRoutingAspect: String? = entity.routingAspect
        if (_tmpRoutingAspect == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpRoutingAspect)
        }
      }
    }
  }

  /**
   * The arguments false, true mean not read-only and run inside a transaction.
   */
  public override suspend fun insertBlockedPeer(peer: BlockedPeerEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBlockedPeerEntity.insert(_connection, peer)
  }

  public override fun observeBlockedPeers(identityHash: String): Flow<List<BlockedPeerEntity>> {
    val _sql: String = "SELECT * FROM blocked_peers WHERE identityHash = ?"
    // The query re-runs on any change to blocked_peers, including changes for other identities,
    // and emits the full list each time.
    return createFlow(__db, false, arrayOf("blocked_peers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        // SELECT * leaves the column order to the table, so each index is looked up by name once
        // per run instead of being assumed.
        val _columnIndexOfPeerHash: Int = getColumnIndexOrThrow(_stmt, "peerHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfPeerIdentityHash: Int = getColumnIndexOrThrow(_stmt, "peerIdentityHash")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfBlockedTimestamp: Int = getColumnIndexOrThrow(_stmt, "blockedTimestamp")
        val _columnIndexOfIsBlackholeEnabled: Int = getColumnIndexOrThrow(_stmt, "isBlackholeEnabled")
        val _columnIndexOfRoutingAspect: Int = getColumnIndexOrThrow(_stmt, "routingAspect")
        val _result: MutableList<BlockedPeerEntity> = mutableListOf()
        // An identity with no blocked peers yields an empty list, not null.
        while (_stmt.step()) {
          val _tmpPeerIdentityHash: String?
          if (_stmt.isNull(_columnIndexOfPeerIdentityHash)) {
            _tmpPeerIdentityHash = null
          } else {
            _tmpPeerIdentityHash = _stmt.getText(_columnIndexOfPeerIdentityHash)
          }
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpRoutingAspect: String?
          if (_stmt.isNull(_columnIndexOfRoutingAspect)) {
            _tmpRoutingAspect = null
          } else {
            _tmpRoutingAspect = _stmt.getText(_columnIndexOfRoutingAspect)
          }
          // peerHash, identityHash and blockedTimestamp are read without a null check. Only the
          // three optional columns go through isNull first.
          _result.add(
            BlockedPeerEntity(
              peerHash = _stmt.getText(_columnIndexOfPeerHash),
              identityHash = _stmt.getText(_columnIndexOfIdentityHash),
              peerIdentityHash = _tmpPeerIdentityHash,
              displayName = _tmpDisplayName,
              blockedTimestamp = _stmt.getLong(_columnIndexOfBlockedTimestamp),
              isBlackholeEnabled = _stmt.getLong(_columnIndexOfIsBlackholeEnabled).toInt() != 0,
              routingAspect = _tmpRoutingAspect,
            ),
          )
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun isIdentityBlocked(identityHash: String, peerIdentityHash: String): Flow<Boolean> {
    // COALESCE makes a row whose peerIdentityHash is null match by its peerHash. Example: the row
    // (peerHash=A, peerIdentityHash=null) is found for argument A, while the row (peerHash=A,
    // peerIdentityHash=B) is found only for B.
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM blocked_peers WHERE identityHash = ? AND COALESCE(peerIdentityHash, peerHash) = ?)"
    return createFlow(__db, false, arrayOf("blocked_peers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, peerIdentityHash)
        val _result: Boolean
        // An EXISTS query returns one row holding 0 or 1. The false branch covers only a step that
        // yields no row.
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

  public override suspend fun deleteBlockedIdentity(identityHash: String, peerIdentityHash: String) {
    // This uses the same COALESCE match as isIdentityBlocked, so it removes every row that check
    // counts, and any open isIdentityBlocked flow then re-emits false.
    val _sql: String = "DELETE FROM blocked_peers WHERE identityHash = ? AND COALESCE(peerIdentityHash, peerHash) = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, peerIdentityHash)
        // A DELETE returns no rows, so a single step executes it. Matching nothing deletes nothing
        // and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No column needs a type converter, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
