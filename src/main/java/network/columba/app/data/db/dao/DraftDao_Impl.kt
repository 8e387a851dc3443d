/*
 * Implements DraftDao on the drafts table, where lookups and deletes match a row on
 * conversationHash, identityHash and threadId together. Saving goes through one insert adapter
 * that issues INSERT OR REPLACE, while the other methods each prepare a statement on a connection
 * that performSuspending or createFlow supplies, bind arguments by position, step, and close the
 * statement in a finally block. Reads turn the five columns into a DraftEntity by looking up each
 * column's index by name. observeDraftsForIdentity watches the drafts table, so every write made
 * here makes its Flow run the query again and emit a new list.
 */
package network.columba.app.data.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.DraftEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class DraftDao_Impl(
  __db: RoomDatabase,
) : DraftDao {
  /**
   * Database that lends a connection to every operation in this class.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertOrReplaceDraft call.
   */
  private val __insertAdapterOfDraftEntity: EntityInsertAdapter<DraftEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfDraftEntity = object : EntityInsertAdapter<DraftEntity>() {
      // OR REPLACE deletes any existing row that clashes on a unique or primary key and writes the
      // new one, so saving a draft again overwrites it instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `drafts` (`conversationHash`,`identityHash`,`content`,`updatedTimestamp`,`threadId`) VALUES (?,?,?,?,?)"

      // Placeholder indexes 1 to 5 must follow the column order written in createQuery.
      protected override fun bind(statement: SQLiteStatement, entity: DraftEntity) {
        statement.bindText(1, entity.conversationHash)
        statement.bindText(2, entity.identityHash)
        statement.bindText(3, entity.content)
        statement.bindLong(4, entity.updatedTimestamp)
        statement.bindBlob(5, entity.threadId)
      }
    }
  }

  /**
   * The arguments mean not read-only and inside a transaction, so the insert either commits or
   * rolls back as a whole.
   */
  public override suspend fun insertOrReplaceDraft(draft: DraftEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDraftEntity.insert(_connection, draft)
  }

  public override suspend fun getDraft(
    peerHash: String,
    identityHash: String,
    threadId: ByteArray,
  ): DraftEntity? {
    // LIMIT 1 returns at most one row even if several match. The threadId blob must match byte for
    // byte.
    val _sql: String = "SELECT * FROM drafts WHERE conversationHash = ? AND identityHash = ? AND threadId = ? LIMIT 1"
    // Read-only and outside a transaction, unlike the write methods.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, peerHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 3
        _stmt.bindBlob(_argIndex, threadId)
        // Finding columns by name makes the mapping independent of the order that SELECT *
        // returns. A missing column throws here, before any row is read.
        val _columnIndexOfConversationHash: Int = getColumnIndexOrThrow(_stmt, "conversationHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfUpdatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "updatedTimestamp")
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
        val _result: DraftEntity?
        if (_stmt.step()) {
          val _tmpConversationHash: String
          _tmpConversationHash = _stmt.getText(_columnIndexOfConversationHash)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpUpdatedTimestamp: Long
          _tmpUpdatedTimestamp = _stmt.getLong(_columnIndexOfUpdatedTimestamp)
          val _tmpThreadId: ByteArray
          _tmpThreadId = _stmt.getBlob(_columnIndexOfThreadId)
          _result = DraftEntity(_tmpConversationHash,_tmpIdentityHash,_tmpContent,_tmpUpdatedTimestamp,_tmpThreadId)
        } else {
          _result = null
        }
        _result
      } finally {
        // Runs even when binding or reading throws, so the statement is never left open.
        _stmt.close()
      }
    }
  }

  /**
   * Not suspend, because the work happens when the Flow is collected. The false argument means no
   * transaction, and arrayOf("drafts") names the table whose changes trigger a new emission.
   */
  public override fun observeDraftsForIdentity(identityHash: String): Flow<List<DraftEntity>> {
    val _sql: String = "SELECT * FROM drafts WHERE identityHash = ?"
    return createFlow(__db, false, arrayOf("drafts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfConversationHash: Int = getColumnIndexOrThrow(_stmt, "conversationHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfUpdatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "updatedTimestamp")
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
        val _result: MutableList<DraftEntity> = mutableListOf()
        // Collects every matching row. With no ORDER BY the list order is not defined, and an
        // identity with no drafts gets an empty list.
        while (_stmt.step()) {
          val _item: DraftEntity
          val _tmpConversationHash: String
          _tmpConversationHash = _stmt.getText(_columnIndexOfConversationHash)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpUpdatedTimestamp: Long
          _tmpUpdatedTimestamp = _stmt.getLong(_columnIndexOfUpdatedTimestamp)
          val _tmpThreadId: ByteArray
          _tmpThreadId = _stmt.getBlob(_columnIndexOfThreadId)
          _item = DraftEntity(_tmpConversationHash,_tmpIdentityHash,_tmpContent,_tmpUpdatedTimestamp,_tmpThreadId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A single step runs the delete. If no row matches all three keys, nothing changes and no error
   * is raised.
   */
  public override suspend fun deleteDraft(
    peerHash: String,
    identityHash: String,
    threadId: ByteArray,
  ) {
    val _sql: String = "DELETE FROM drafts WHERE conversationHash = ? AND identityHash = ? AND threadId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, peerHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 3
        _stmt.bindBlob(_argIndex, threadId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the identity's drafts in all of its conversations and threads at once.
   */
  public override suspend fun deleteAllDraftsForIdentity(identityHash: String) {
    val _sql: String = "DELETE FROM drafts WHERE identityHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        _stmt.step()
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
