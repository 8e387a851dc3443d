/*
 * Implements CallHistoryDao by preparing its SQL on a Room connection, binding arguments by
 * position and reading result columns by position. Each write runs through performSuspending as a
 * transactional write, the single lookup runs as a read-only call, and the history comes as a
 * Flow. The flow watches all four tables its query touches, so new calls, deletions and renamed
 * contacts or announces each push a fresh list. Every statement is closed in a finally block
 * whether or not its step succeeds.
 */
package network.columba.app.data.db.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.model.CallHistoryRecord

public class CallHistoryDao_Impl(
  __db: RoomDatabase,
) : CallHistoryDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  public override fun observeHistory(localIdentityHash: String): Flow<List<CallHistoryRecord>> {
    val _sql: String = "SELECT ch.callAttemptId, ch.localIdentityHash, ch.remoteIdentityHash, ch.direction, ch.peerDisplayNameSnapshot, ch.codecProfileCode, ch.attemptedAt, ch.ringingAt, ch.connectedAt, ch.endedAt, ch.outcome, ch.inferredEnding, ch.failureReason, (SELECT COALESCE(NULLIF(c.customNickname, ''), NULLIF(a.peerName, '')) FROM announces a LEFT JOIN contacts c ON c.destinationHash = a.destinationHash AND c.identityHash = ch.localIdentityHash WHERE a.computedIdentityHash = ch.remoteIdentityHash ORDER BY c.customNickname IS NULL, a.aspect IS NOT 'lxmf.delivery', a.lastSeenTimestamp DESC LIMIT 1) AS displayName FROM call_history ch WHERE ch.localIdentityHash = ? AND NOT EXISTS (SELECT 1 FROM call_history_deletions d WHERE d.callAttemptId = ch.callAttemptId) ORDER BY ch.attemptedAt DESC"
    // The name subquery reads announces and contacts, so those tables are watched too. Without
    // them, a changed nickname would not appear until call_history itself changed.
    return createFlow(__db, false, arrayOf("announces", "contacts", "call_history", "call_history_deletions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, localIdentityHash)
        val _result: MutableList<CallHistoryRecord> = mutableListOf()
        // Columns are read by index in the SELECT's order, from 0 to 13, with displayName last at
        // 13. Adding or moving a selected column means shifting these indexes.
        while (_stmt.step()) {
          _result.add(
            CallHistoryRecord(
              callAttemptId = _stmt.getText(0),
              localIdentityHash = _stmt.getText(1),
              remoteIdentityHash = _stmt.getText(2),
              direction = _stmt.getText(3),
              peerDisplayNameSnapshot = if (_stmt.isNull(4)) null else _stmt.getText(4),
              codecProfileCode = if (_stmt.isNull(5)) null else _stmt.getLong(5).toInt(),
              attemptedAt = _stmt.getLong(6),
              ringingAt = if (_stmt.isNull(7)) null else _stmt.getLong(7),
              connectedAt = if (_stmt.isNull(8)) null else _stmt.getLong(8),
              endedAt = if (_stmt.isNull(9)) null else _stmt.getLong(9),
              outcome = if (_stmt.isNull(10)) null else _stmt.getText(10),
              inferredEnding = _stmt.getLong(11).toInt() != 0,
              failureReason = if (_stmt.isNull(12)) null else _stmt.getText(12),
              displayName = if (_stmt.isNull(13)) null else _stmt.getText(13),
            ),
          )
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCallForDeletion(callAttemptId: String): ExistingCallForDeletion? {
    val _sql: String = "SELECT callAttemptId, localIdentityHash, endedAt FROM call_history WHERE callAttemptId = ?"
    // The arguments true, false mean read-only with no transaction, because a single SELECT needs
    // none.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, callAttemptId)
        val _result: ExistingCallForDeletion?
        if (_stmt.step()) {
          _result = ExistingCallForDeletion(_stmt.getText(0), _stmt.getText(1), if (_stmt.isNull(2)) null else _stmt.getLong(2))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteCall(callAttemptId: String) {
    val _sql: String = "DELETE FROM call_history WHERE callAttemptId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, callAttemptId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Placeholders run from 1 to 7 in parameter order. localIdentityHash has no placeholder because
   * it comes from the SELECT's identityHash column.
   */
  public override suspend fun insertAttempt(callAttemptId: String, remoteIdentityHash: String, direction: String, peerDisplayName: String?, codecProfileCode: Int?, attemptedAt: Long, serviceInstanceId: String) {
    val _sql: String = "INSERT OR IGNORE INTO call_history (callAttemptId, localIdentityHash, remoteIdentityHash, direction, peerDisplayNameSnapshot, codecProfileCode, attemptedAt, inferredEnding, serviceInstanceId) SELECT ?, identityHash, ?, ?, ?, ?, ?, 0, ? FROM local_identities WHERE isActive = 1 LIMIT 1"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, callAttemptId)
        _argIndex = 2
        _stmt.bindText(_argIndex, remoteIdentityHash)
        _argIndex = 3
        _stmt.bindText(_argIndex, direction)
        _argIndex = 4
        // A null display name or codec is bound as SQL NULL, so observeHistory reads it back as
        // null.
        if (peerDisplayName == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, peerDisplayName)
        }
        _argIndex = 5
        if (codecProfileCode == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, codecProfileCode.toLong())
        }
        _argIndex = 6
        _stmt.bindLong(_argIndex, attemptedAt)
        _argIndex = 7
        _stmt.bindText(_argIndex, serviceInstanceId)
        // When no identity is active, this step inserts zero rows and still completes normally.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markRinging(callAttemptId: String, at: Long) {
    val _sql: String = "UPDATE call_history SET ringingAt = ? WHERE callAttemptId = ? AND ringingAt IS NULL"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The timestamp binds first because its placeholder comes first, in the SET clause, ahead
        // of the id in WHERE.
        _stmt.bindLong(_argIndex, at)
        _argIndex = 2
        _stmt.bindText(_argIndex, callAttemptId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markConnected(callAttemptId: String, at: Long) {
    val _sql: String = "UPDATE call_history SET connectedAt = ? WHERE callAttemptId = ? AND connectedAt IS NULL"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, at)
        _argIndex = 2
        _stmt.bindText(_argIndex, callAttemptId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Binding order is at, outcome, failureReason, then the id in the WHERE clause. A null
   * failureReason is stored as NULL.
   */
  public override suspend fun markEnded(callAttemptId: String, at: Long, outcome: String, failureReason: String?) {
    val _sql: String = "UPDATE call_history SET endedAt = ?, outcome = ?, failureReason = ? WHERE callAttemptId = ? AND endedAt IS NULL"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, at)
        _argIndex = 2
        _stmt.bindText(_argIndex, outcome)
        _argIndex = 3
        if (failureReason == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, failureReason)
        }
        _argIndex = 4
        _stmt.bindText(_argIndex, callAttemptId)
        // If endedAt was already set, this step changes no row and the earlier outcome stays.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * All values here are text, longs or nulls, so no type converter is required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
