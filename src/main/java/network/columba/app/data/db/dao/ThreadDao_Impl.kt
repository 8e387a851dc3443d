/*
 * Stores and reads rows of the `threads` table for the ThreadDao interface on top of a Room
 * database, mapping each row to a ThreadEntity with eight columns. A thread is addressed by
 * identityHash, conversationHash and a blob threadId, and every read, update and delete below
 * filters on that triple or a part of it. One-shot reads go through performSuspending in read-only
 * mode, and writes go through it inside a write transaction. threadsForConversation instead
 * returns a Flow from createFlow that watches the `threads` table and runs its query again after
 * that table changes. A NULL archivedAt marks a live thread, which the list queries and the
 * archive setters both rely on.
 */
package network.columba.app.data.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass
import network.columba.app.data.db.entity.ThreadEntity

@Suppress("CAST_NEVER_SUCCEEDS", "DEPRECATION", "REDUNDANT_PROJECTION", "REDUNDANT_IF_WHEN", "UNNECESSARY_SAFE_CALL", "SENSELESS_COMPARISON", "IMPLICIT_NOTHING_AS_TYPE_PARAMETER")
public class ThreadDao_Impl(
  __db: RoomDatabase,
) : ThreadDao {
  /**
   * The one database handle that every method passes to performSuspending or createFlow, set once
   * in init.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertThreadIgnore call; it holds both the INSERT text
   * and how an entity's fields map onto its eight placeholders.
   */
  private val __insertAdapterOfThreadEntity: EntityInsertAdapter<ThreadEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfThreadEntity = object : EntityInsertAdapter<ThreadEntity>() {
      // With OR IGNORE, a row that breaks a uniqueness or key constraint of the table is skipped
      // instead of raising an error, so inserting a thread that already exists leaves the stored
      // row untouched.
      override fun createQuery(): String = "INSERT OR IGNORE INTO `threads` (`threadId`,`conversationHash`,`identityHash`,`rootMessageId`,`title`,`createdAt`,`lastActivityAt`,`archivedAt`) VALUES (?,?,?,?,?,?,?,?)"

      // Positions 1 to 8 must follow the column order in createQuery exactly; threadId goes in as
      // a blob, and the three nullable fields bind SQL NULL when they are null.
      override fun bind(statement: SQLiteStatement, entity: ThreadEntity) {
        statement.bindBlob(1, entity.threadId)
        statement.bindText(2, entity.conversationHash)
        statement.bindText(3, entity.identityHash)
        val _tmpRootMessageId: String? = entity.rootMessageId
        if (_tmpRootMessageId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpRootMessageId)
        }
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpTitle)
        }
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.lastActivityAt)
        // A null archivedAt is stored as NULL, which is the state the `archivedAt IS NULL` filters
        // below treat as not archived.
        val _tmpArchivedAt: Long? = entity.archivedAt
        if (_tmpArchivedAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpArchivedAt)
        }
      }
    }
  }

  /**
   * Passes read-only false and transaction true, so the insert runs as a write inside a
   * transaction; the returned Long is whatever the adapter reports for this insert.
   */
  public override suspend fun insertThreadIgnore(thread: ThreadEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfThreadEntity.insertAndReturnId(_connection, thread)
    _result
  }

  /**
   * Returns every thread of one identity across all conversations, archived ones included; there
   * is no ORDER BY, so callers must not rely on row order, and no match gives an empty list.
   */
  public override suspend fun getAllThreadsList(identityHash: String): List<ThreadEntity> {
    val _sql: String = "SELECT * FROM threads WHERE identityHash = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        // Column positions are looked up by name once, before any row is stepped;
        // getColumnIndexOrThrow throws if a column is missing, so a schema mismatch fails before
        // any entity is built.
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
        val _columnIndexOfConversationHash: Int = getColumnIndexOrThrow(_stmt, "conversationHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfRootMessageId: Int = getColumnIndexOrThrow(_stmt, "rootMessageId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfLastActivityAt: Int = getColumnIndexOrThrow(_stmt, "lastActivityAt")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
        val _result: MutableList<ThreadEntity> = mutableListOf()
        // Each successful step exposes one row, and the loop ends when step returns false, so the
        // list holds exactly the matched rows in the order SQLite returns them.
        while (_stmt.step()) {
          val _item: ThreadEntity
          val _tmpThreadId: ByteArray
          _tmpThreadId = _stmt.getBlob(_columnIndexOfThreadId)
          val _tmpConversationHash: String
          _tmpConversationHash = _stmt.getText(_columnIndexOfConversationHash)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpRootMessageId: String?
          if (_stmt.isNull(_columnIndexOfRootMessageId)) {
            _tmpRootMessageId = null
          } else {
            _tmpRootMessageId = _stmt.getText(_columnIndexOfRootMessageId)
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpLastActivityAt: Long
          _tmpLastActivityAt = _stmt.getLong(_columnIndexOfLastActivityAt)
          // Nullable columns are tested with isNull first, because SQLite reads a NULL integer as
          // 0, and a 0 archivedAt would look like an archived thread instead of a live one.
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          _item = ThreadEntity(_tmpThreadId,_tmpConversationHash,_tmpIdentityHash,_tmpRootMessageId,_tmpTitle,_tmpCreatedAt,_tmpLastActivityAt,_tmpArchivedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one thread by the full identity, conversation and id triple; LIMIT 1 stops after the
   * first match, and the result is null when nothing matches.
   */
  public override suspend fun getThread(
    identityHash: String,
    conversationHash: String,
    threadId: ByteArray,
  ): ThreadEntity? {
    val _sql: String = "SELECT * FROM threads WHERE identityHash = ? AND conversationHash = ? AND threadId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex = 3
        // The id is bound as a blob, so SQLite compares it byte by byte with the stored threadId;
        // the same bytes must be passed as were inserted.
        _stmt.bindBlob(_argIndex, threadId)
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
        val _columnIndexOfConversationHash: Int = getColumnIndexOrThrow(_stmt, "conversationHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfRootMessageId: Int = getColumnIndexOrThrow(_stmt, "rootMessageId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfLastActivityAt: Int = getColumnIndexOrThrow(_stmt, "lastActivityAt")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
        val _result: ThreadEntity?
        if (_stmt.step()) {
          val _tmpThreadId: ByteArray
          _tmpThreadId = _stmt.getBlob(_columnIndexOfThreadId)
          val _tmpConversationHash: String
          _tmpConversationHash = _stmt.getText(_columnIndexOfConversationHash)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpRootMessageId: String?
          if (_stmt.isNull(_columnIndexOfRootMessageId)) {
            _tmpRootMessageId = null
          } else {
            _tmpRootMessageId = _stmt.getText(_columnIndexOfRootMessageId)
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpLastActivityAt: Long
          _tmpLastActivityAt = _stmt.getLong(_columnIndexOfLastActivityAt)
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          _result = ThreadEntity(_tmpThreadId,_tmpConversationHash,_tmpIdentityHash,_tmpRootMessageId,_tmpTitle,_tmpCreatedAt,_tmpLastActivityAt,_tmpArchivedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow rather than suspending; each emission is a fresh list for one conversation, and
   * createFlow queries again when the `threads` table is written.
   */
  public override fun threadsForConversation(
    identityHash: String,
    conversationHash: String,
    includeArchived: Boolean,
  ): Flow<List<ThreadEntity>> {
    // The third placeholder takes the include flag: bound as 1, `(1 OR archivedAt IS NULL)` is
    // true for every row, so archived threads are kept; bound as 0, only rows with NULL archivedAt
    // pass. Newest lastActivityAt comes first.
    val _sql: String = """
        SELECT * FROM threads
        WHERE identityHash = ? AND conversationHash = ?
        AND (? OR archivedAt IS NULL)
        ORDER BY lastActivityAt DESC
        """
    return createFlow(__db, false, arrayOf("threads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex = 3
        // SQLite has no boolean type, so the flag is turned into 1 or 0 and bound as an integer
        // for the OR test above.
        val _tmp: Int = if (includeArchived) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
        val _columnIndexOfConversationHash: Int = getColumnIndexOrThrow(_stmt, "conversationHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfRootMessageId: Int = getColumnIndexOrThrow(_stmt, "rootMessageId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfLastActivityAt: Int = getColumnIndexOrThrow(_stmt, "lastActivityAt")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
        val _result: MutableList<ThreadEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ThreadEntity
          val _tmpThreadId: ByteArray
          _tmpThreadId = _stmt.getBlob(_columnIndexOfThreadId)
          val _tmpConversationHash: String
          _tmpConversationHash = _stmt.getText(_columnIndexOfConversationHash)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpRootMessageId: String?
          if (_stmt.isNull(_columnIndexOfRootMessageId)) {
            _tmpRootMessageId = null
          } else {
            _tmpRootMessageId = _stmt.getText(_columnIndexOfRootMessageId)
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpLastActivityAt: Long
          _tmpLastActivityAt = _stmt.getLong(_columnIndexOfLastActivityAt)
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          _item = ThreadEntity(_tmpThreadId,_tmpConversationHash,_tmpIdentityHash,_tmpRootMessageId,_tmpTitle,_tmpCreatedAt,_tmpLastActivityAt,_tmpArchivedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds live threads of one identity whose last activity is strictly before the cutoff, oldest
   * first; with cutoffAt 1000, a thread at 999 is returned and one at 1000 is not.
   */
  public override suspend fun dormantThreads(identityHash: String, cutoffAt: Long): List<ThreadEntity> {
    val _sql: String = """
        SELECT * FROM threads
        WHERE identityHash = ?
        AND archivedAt IS NULL
        AND lastActivityAt < ?
        ORDER BY lastActivityAt ASC
        """
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 2
        _stmt.bindLong(_argIndex, cutoffAt)
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
        val _columnIndexOfConversationHash: Int = getColumnIndexOrThrow(_stmt, "conversationHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfRootMessageId: Int = getColumnIndexOrThrow(_stmt, "rootMessageId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfLastActivityAt: Int = getColumnIndexOrThrow(_stmt, "lastActivityAt")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
        val _result: MutableList<ThreadEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ThreadEntity
          val _tmpThreadId: ByteArray
          _tmpThreadId = _stmt.getBlob(_columnIndexOfThreadId)
          val _tmpConversationHash: String
          _tmpConversationHash = _stmt.getText(_columnIndexOfConversationHash)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpRootMessageId: String?
          if (_stmt.isNull(_columnIndexOfRootMessageId)) {
            _tmpRootMessageId = null
          } else {
            _tmpRootMessageId = _stmt.getText(_columnIndexOfRootMessageId)
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpLastActivityAt: Long
          _tmpLastActivityAt = _stmt.getLong(_columnIndexOfLastActivityAt)
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          _item = ThreadEntity(_tmpThreadId,_tmpConversationHash,_tmpIdentityHash,_tmpRootMessageId,_tmpTitle,_tmpCreatedAt,_tmpLastActivityAt,_tmpArchivedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites lastActivityAt with activityAt as given, without comparing it to the stored value;
   * when no row matches the triple, nothing changes and no error is raised.
   */
  public override suspend fun touchThread(
    threadId: ByteArray,
    identityHash: String,
    conversationHash: String,
    activityAt: Long,
  ): Unit {
    val _sql: String = "UPDATE threads SET lastActivityAt = ? WHERE identityHash = ? AND conversationHash = ? AND threadId = ?"
    // Placeholder order is the SET value first and then identityHash, conversationHash and
    // threadId, which is why activityAt is bound at index 1.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, activityAt)
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 3
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex = 4
        _stmt.bindBlob(_argIndex, threadId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * rootMessageId is non-null here, so this method can set or replace the root message but can
   * never clear it back to NULL.
   */
  public override suspend fun setRootMessage(
    threadId: ByteArray,
    identityHash: String,
    conversationHash: String,
    rootMessageId: String,
  ): Unit {
    val _sql: String = "UPDATE threads SET rootMessageId = ? WHERE identityHash = ? AND conversationHash = ? AND threadId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, rootMessageId)
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 3
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex = 4
        _stmt.bindBlob(_argIndex, threadId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A null title binds SQL NULL and clears the name; an untitled thread with no messages is one
   * that deleteThreadIfEmpty is allowed to remove.
   */
  public override suspend fun renameThread(
    threadId: ByteArray,
    identityHash: String,
    conversationHash: String,
    title: String?,
  ): Unit {
    val _sql: String = "UPDATE threads SET title = ? WHERE identityHash = ? AND conversationHash = ? AND threadId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (title == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, title)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 3
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex = 4
        _stmt.bindBlob(_argIndex, threadId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Passing a timestamp archives the thread and passing null un-archives it, which moves it
   * between the two results of threadsForConversation.
   */
  public override suspend fun setArchived(
    threadId: ByteArray,
    identityHash: String,
    conversationHash: String,
    archivedAt: Long?,
  ): Unit {
    val _sql: String = "UPDATE threads SET archivedAt = ? WHERE identityHash = ? AND conversationHash = ? AND threadId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (archivedAt == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, archivedAt)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 3
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex = 4
        _stmt.bindBlob(_argIndex, threadId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is assembled on each call because the IN list needs one placeholder per id; with three
   * ids it ends in `IN (?,?,?)` and those ids take parameters 4, 5 and 6.
   */
  public override suspend fun setArchivedBatch(
    threadIds: List<ByteArray>,
    identityHash: String,
    conversationHash: String,
    archivedAt: Long?,
  ): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        UPDATE threads SET archivedAt = ?")
    _stringBuilder.append("\n")
    _stringBuilder.append("        WHERE identityHash = ? AND conversationHash = ?")
    _stringBuilder.append("\n")
    _stringBuilder.append("        AND threadId IN (")
    // The placeholder count comes from the same list that the loop below binds, so the number of
    // `?` marks and the number of bound blobs always match.
    val _inputSize: Int = threadIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("        ")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (archivedAt == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, archivedAt)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 3
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex = 4
        // Id binding starts at index 4 because indexes 1 to 3 already hold archivedAt,
        // identityHash and conversationHash; each id advances the index by one.
        for (_item: ByteArray in threadIds) {
          _stmt.bindBlob(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the thread row whatever its title or message count; use deleteThreadIfEmpty when the
   * row should only go away if it is unused.
   */
  public override suspend fun deleteThread(
    threadId: ByteArray,
    identityHash: String,
    conversationHash: String,
  ): Unit {
    val _sql: String = "DELETE FROM threads WHERE identityHash = ? AND conversationHash = ? AND threadId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex = 3
        _stmt.bindBlob(_argIndex, threadId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the thread only if it has no title and no row in `messages` carries the same threadId,
   * conversationHash and identityHash; a thread with a title, with messages, or with no matching
   * row stays, and the method then returns 0.
   */
  public override suspend fun deleteThreadIfEmpty(
    threadId: ByteArray,
    identityHash: String,
    conversationHash: String,
  ): Int {
    val _sql: String = """
        DELETE FROM threads
        WHERE identityHash = ? AND conversationHash = ? AND threadId = ?
        AND title IS NULL
        AND (
            SELECT COUNT(*) FROM messages
            WHERE messages.threadId = ?
              AND messages.conversationHash = ?
              AND messages.identityHash = ?
        ) = 0
        """
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex = 3
        // The subquery repeats the key in its own order (threadId, conversationHash,
        // identityHash), so indexes 4 to 6 bind the same three values again in that order;
        // swapping them would compare a hash against the wrong column.
        _stmt.bindBlob(_argIndex, threadId)
        _argIndex = 4
        _stmt.bindBlob(_argIndex, threadId)
        _argIndex = 5
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex = 6
        _stmt.bindText(_argIndex, identityHash)
        _stmt.step()
        // The changed-row count is read on the same connection right after this DELETE runs, so it
        // reports this statement only: 1 when the thread was removed and 0 when it was kept.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No type converters are listed because every column maps directly to a ByteArray, String or
   * Long.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
