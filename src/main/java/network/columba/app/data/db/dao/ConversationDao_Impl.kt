/*
 * Implements ConversationDao on a RoomDatabase by preparing each SQL statement, binding its
 * arguments by position, stepping it and closing it in a finally block. Suspending calls run
 * through performSuspending, with writes on a writable connection in a transaction and
 * getConversation on a read-only one. The list queries are wrapped by createFlow, so they run
 * again each time one of their named tables changes. Rows become ConversationEntity through the
 * shared reader __readConversationEntity, or EnrichedConversation field by field, and the insert
 * adapter built in init binds whole rows.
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
import network.columba.app.data.db.entity.ConversationEntity
import network.columba.app.data.model.EnrichedConversation

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class ConversationDao_Impl(
  __db: RoomDatabase,
) : ConversationDao {
  /**
   * Every call runs against this database, and each statement is prepared on the connection it
   * lends to the block.
   */
  private val __db: RoomDatabase

  /**
   * Holds the insert text and binds one entity into it; it is built once in init and reused for
   * every insertConversation call.
   */
  private val __insertAdapterOfConversationEntity: EntityInsertAdapter<ConversationEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfConversationEntity = object : EntityInsertAdapter<ConversationEntity>() {
      // OR ABORT matches the conflict strategy on the interface: a conflicting row makes the
      // statement fail and raise an error, leaving the table as it was.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `conversations` (`peerHash`,`identityHash`,`peerName`,`peerPublicKey`,`lastMessage`,`lastMessageTimestamp`,`unreadCount`,`lastSeenTimestamp`) VALUES (?,?,?,?,?,?,?,?)"

      // Positions start at 1 and follow the column list in createQuery, so peerHash is 1 and
      // lastSeenTimestamp is 8; adding a column means changing both places.
      protected override fun bind(statement: SQLiteStatement, entity: ConversationEntity) {
        statement.bindText(1, entity.peerHash)
        statement.bindText(2, entity.identityHash)
        statement.bindText(3, entity.peerName)
        // A missing key is stored as SQL NULL, which is the only case fillPeerPublicKey later
        // writes to.
        val _tmpPeerPublicKey: ByteArray? = entity.peerPublicKey
        if (_tmpPeerPublicKey == null) {
          statement.bindNull(4)
        } else {
          statement.bindBlob(4, _tmpPeerPublicKey)
        }
        statement.bindText(5, entity.lastMessage)
        statement.bindLong(6, entity.lastMessageTimestamp)
        // Integers bind as Long in SQLite, so the Int count is widened.
        statement.bindLong(7, entity.unreadCount.toLong())
        statement.bindLong(8, entity.lastSeenTimestamp)
      }
    }
  }

  /**
   * The flags ask for a writable connection and run the insert inside a transaction.
   */
  public override suspend fun insertConversation(conversation: ConversationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfConversationEntity.insert(_connection, conversation)
  }

  /**
   * The identity's conversations, newest message first, with contact nickname and icon.
   */
  public override fun getEnrichedConversations(identityHash: String): Flow<List<EnrichedConversation>> {
    val _sql: String = "SELECT c.peerHash, c.peerName, c.peerPublicKey, c.lastMessage, c.lastMessageTimestamp, c.unreadCount, c.lastSeenTimestamp, ct.customNickname AS contactNickname, (ct.destinationHash IS NOT NULL) AS isContact, pi.iconName, pi.foregroundColor AS iconForegroundColor, pi.backgroundColor AS iconBackgroundColor FROM conversations c LEFT JOIN contacts ct ON ct.destinationHash = c.peerHash AND ct.identityHash = c.identityHash LEFT JOIN peer_icons pi ON pi.destinationHash = c.peerHash WHERE c.identityHash = ? ORDER BY c.lastMessageTimestamp DESC"
    // These three table names are what Room watches, so a change to a contact nickname or a peer
    // icon emits a new list even when no conversation row changed; false runs the query outside a
    // transaction.
    return createFlow(__db, false, arrayOf("conversations", "contacts", "peer_icons")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        // Indexes are looked up once per run by column alias, before stepping; an alias missing
        // from the result throws here instead of filling the wrong field.
        val _columnIndexOfPeerHash: Int = getColumnIndexOrThrow(_stmt, "peerHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPeerPublicKey: Int = getColumnIndexOrThrow(_stmt, "peerPublicKey")
        val _columnIndexOfLastMessage: Int = getColumnIndexOrThrow(_stmt, "lastMessage")
        val _columnIndexOfLastMessageTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastMessageTimestamp")
        val _columnIndexOfUnreadCount: Int = getColumnIndexOrThrow(_stmt, "unreadCount")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfContactNickname: Int = getColumnIndexOrThrow(_stmt, "contactNickname")
        val _columnIndexOfIsContact: Int = getColumnIndexOrThrow(_stmt, "isContact")
        val _columnIndexOfIconName: Int = getColumnIndexOrThrow(_stmt, "iconName")
        val _columnIndexOfIconForegroundColor: Int = getColumnIndexOrThrow(_stmt, "iconForegroundColor")
        val _columnIndexOfIconBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "iconBackgroundColor")
        val _result: MutableList<EnrichedConversation> = mutableListOf()
        // Each step moves to the next row; with no rows the loop never runs and an empty list is
        // emitted.
        while (_stmt.step()) {
          val _item: EnrichedConversation
          val _tmpPeerHash: String
          _tmpPeerHash = _stmt.getText(_columnIndexOfPeerHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPeerPublicKey: ByteArray?
          if (_stmt.isNull(_columnIndexOfPeerPublicKey)) {
            _tmpPeerPublicKey = null
          } else {
            _tmpPeerPublicKey = _stmt.getBlob(_columnIndexOfPeerPublicKey)
          }
          val _tmpLastMessage: String
          _tmpLastMessage = _stmt.getText(_columnIndexOfLastMessage)
          val _tmpLastMessageTimestamp: Long
          _tmpLastMessageTimestamp = _stmt.getLong(_columnIndexOfLastMessageTimestamp)
          val _tmpUnreadCount: Int
          // The count comes back as a 64-bit integer and is narrowed to the Int field of
          // EnrichedConversation.
          _tmpUnreadCount = _stmt.getLong(_columnIndexOfUnreadCount).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpContactNickname: String?
          if (_stmt.isNull(_columnIndexOfContactNickname)) {
            _tmpContactNickname = null
          } else {
            _tmpContactNickname = _stmt.getText(_columnIndexOfContactNickname)
          }
          val _tmpIsContact: Boolean
          val _tmp: Int
          // The IS NOT NULL expression yields 1 or 0, so a joined contact gives 1 and isContact
          // becomes true.
          _tmp = _stmt.getLong(_columnIndexOfIsContact).toInt()
          _tmpIsContact = _tmp != 0
          val _tmpIconName: String?
          if (_stmt.isNull(_columnIndexOfIconName)) {
            _tmpIconName = null
          } else {
            _tmpIconName = _stmt.getText(_columnIndexOfIconName)
          }
          val _tmpIconForegroundColor: String?
          if (_stmt.isNull(_columnIndexOfIconForegroundColor)) {
            _tmpIconForegroundColor = null
          } else {
            _tmpIconForegroundColor = _stmt.getText(_columnIndexOfIconForegroundColor)
          }
          val _tmpIconBackgroundColor: String?
          if (_stmt.isNull(_columnIndexOfIconBackgroundColor)) {
            _tmpIconBackgroundColor = null
          } else {
            _tmpIconBackgroundColor = _stmt.getText(_columnIndexOfIconBackgroundColor)
          }
          _item =
            EnrichedConversation(
              peerHash = _tmpPeerHash,
              peerName = _tmpPeerName,
              peerPublicKey = _tmpPeerPublicKey,
              lastMessage = _tmpLastMessage,
              lastMessageTimestamp = _tmpLastMessageTimestamp,
              unreadCount = _tmpUnreadCount,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              contactNickname = _tmpContactNickname,
              isContact = _tmpIsContact,
              iconName = _tmpIconName,
              iconForegroundColor = _tmpIconForegroundColor,
              iconBackgroundColor = _tmpIconBackgroundColor,
            )
          _result.add(_item)
        }
        _result
      } finally {
        // Runs even when a read throws, so the statement is never left open.
        _stmt.close()
      }
    }
  }

  /**
   * Conversations whose peer name, nickname or hash contains [query].
   */
  public override fun searchEnrichedConversations(identityHash: String, query: String): Flow<List<EnrichedConversation>> {
    val _sql: String = "SELECT c.peerHash, c.peerName, c.peerPublicKey, c.lastMessage, c.lastMessageTimestamp, c.unreadCount, c.lastSeenTimestamp, ct.customNickname AS contactNickname, (ct.destinationHash IS NOT NULL) AS isContact, pi.iconName, pi.foregroundColor AS iconForegroundColor, pi.backgroundColor AS iconBackgroundColor FROM conversations c LEFT JOIN contacts ct ON ct.destinationHash = c.peerHash AND ct.identityHash = c.identityHash LEFT JOIN peer_icons pi ON pi.destinationHash = c.peerHash WHERE c.identityHash = ? AND (c.peerName LIKE '%' || ? || '%' OR ct.customNickname LIKE '%' || ? || '%' OR c.peerHash LIKE '%' || ? || '%') ORDER BY c.lastMessageTimestamp DESC"
    // The same three tables are watched, so search results refresh under the same changes as the
    // full list.
    return createFlow(__db, false, arrayOf("conversations", "contacts", "peer_icons")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // identityHash goes to position 1 and the same query string to positions 2, 3 and 4, one
        // for each LIKE pattern; for example the query ab becomes the pattern %ab% in all three
        // tests.
        _stmt.bindText(_argIndex, identityHash)
        _argIndex++
        _stmt.bindText(_argIndex, query)
        _argIndex++
        _stmt.bindText(_argIndex, query)
        _argIndex++
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfPeerHash: Int = getColumnIndexOrThrow(_stmt, "peerHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPeerPublicKey: Int = getColumnIndexOrThrow(_stmt, "peerPublicKey")
        val _columnIndexOfLastMessage: Int = getColumnIndexOrThrow(_stmt, "lastMessage")
        val _columnIndexOfLastMessageTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastMessageTimestamp")
        val _columnIndexOfUnreadCount: Int = getColumnIndexOrThrow(_stmt, "unreadCount")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfContactNickname: Int = getColumnIndexOrThrow(_stmt, "contactNickname")
        val _columnIndexOfIsContact: Int = getColumnIndexOrThrow(_stmt, "isContact")
        val _columnIndexOfIconName: Int = getColumnIndexOrThrow(_stmt, "iconName")
        val _columnIndexOfIconForegroundColor: Int = getColumnIndexOrThrow(_stmt, "iconForegroundColor")
        val _columnIndexOfIconBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "iconBackgroundColor")
        val _result: MutableList<EnrichedConversation> = mutableListOf()
        // Row mapping is the same as in getEnrichedConversations, so a new column in
        // EnrichedConversation has to be read in both loops.
        while (_stmt.step()) {
          val _item: EnrichedConversation
          val _tmpPeerHash: String
          _tmpPeerHash = _stmt.getText(_columnIndexOfPeerHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPeerPublicKey: ByteArray?
          if (_stmt.isNull(_columnIndexOfPeerPublicKey)) {
            _tmpPeerPublicKey = null
          } else {
            _tmpPeerPublicKey = _stmt.getBlob(_columnIndexOfPeerPublicKey)
          }
          val _tmpLastMessage: String
          _tmpLastMessage = _stmt.getText(_columnIndexOfLastMessage)
          val _tmpLastMessageTimestamp: Long
          _tmpLastMessageTimestamp = _stmt.getLong(_columnIndexOfLastMessageTimestamp)
          val _tmpUnreadCount: Int
          _tmpUnreadCount = _stmt.getLong(_columnIndexOfUnreadCount).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpContactNickname: String?
          if (_stmt.isNull(_columnIndexOfContactNickname)) {
            _tmpContactNickname = null
          } else {
            _tmpContactNickname = _stmt.getText(_columnIndexOfContactNickname)
          }
          val _tmpIsContact: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsContact).toInt()
          _tmpIsContact = _tmp != 0
          val _tmpIconName: String?
          if (_stmt.isNull(_columnIndexOfIconName)) {
            _tmpIconName = null
          } else {
            _tmpIconName = _stmt.getText(_columnIndexOfIconName)
          }
          val _tmpIconForegroundColor: String?
          if (_stmt.isNull(_columnIndexOfIconForegroundColor)) {
            _tmpIconForegroundColor = null
          } else {
            _tmpIconForegroundColor = _stmt.getText(_columnIndexOfIconForegroundColor)
          }
          val _tmpIconBackgroundColor: String?
          if (_stmt.isNull(_columnIndexOfIconBackgroundColor)) {
            _tmpIconBackgroundColor = null
          } else {
            _tmpIconBackgroundColor = _stmt.getText(_columnIndexOfIconBackgroundColor)
          }
          _item =
            EnrichedConversation(
              peerHash = _tmpPeerHash,
              peerName = _tmpPeerName,
              peerPublicKey = _tmpPeerPublicKey,
              lastMessage = _tmpLastMessage,
              lastMessageTimestamp = _tmpLastMessageTimestamp,
              unreadCount = _tmpUnreadCount,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              contactNickname = _tmpContactNickname,
              isContact = _tmpIsContact,
              iconName = _tmpIconName,
              iconForegroundColor = _tmpIconForegroundColor,
              iconBackgroundColor = _tmpIconBackgroundColor,
            )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getConversation(peerHash: String, identityHash: String): ConversationEntity? {
    val _sql: String = "SELECT * FROM conversations WHERE peerHash = ? AND identityHash = ? LIMIT 1"
    // true, false asks for a read-only connection without a transaction, which is enough for a
    // single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, peerHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        val _result: ConversationEntity?
        if (_stmt.step()) {
          _result = __readConversationEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getConversationsForIdentity(identityHash: String): Flow<List<ConversationEntity>> {
    val _sql: String = "SELECT * FROM conversations WHERE identityHash = ?"
    // Only conversations is watched here, and the query has no ORDER BY, so row order is whatever
    // SQLite returns.
    return createFlow(__db, false, arrayOf("conversations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        val _result: MutableList<ConversationEntity> = mutableListOf()
        while (_stmt.step()) {
          // The reader is called once for each row.
          _result.add(__readConversationEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateSummary(
    peerHash: String,
    identityHash: String,
    peerName: String,
    lastMessage: String,
    lastMessageTimestamp: Long,
    unreadCount: Int,
  ) {
    val _sql: String = "UPDATE conversations SET peerName = ?, lastMessage = ?, lastMessageTimestamp = ?, unreadCount = ? WHERE peerHash = ? AND identityHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binding order follows the SET list and then the WHERE clause: peerName is 1, the count
        // is 4 and identityHash is 6.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, peerName)
        _argIndex = 2
        _stmt.bindText(_argIndex, lastMessage)
        _argIndex = 3
        _stmt.bindLong(_argIndex, lastMessageTimestamp)
        _argIndex = 4
        _stmt.bindLong(_argIndex, unreadCount.toLong())
        _argIndex = 5
        _stmt.bindText(_argIndex, peerHash)
        _argIndex = 6
        _stmt.bindText(_argIndex, identityHash)
        // Stepping runs the update; a statement that matched no row is not an error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markConversationAsRead(peerHash: String, identityHash: String) {
    val _sql: String = "UPDATE conversations SET unreadCount = 0 WHERE peerHash = ? AND identityHash = ?"
    // Runs in a write transaction like the other updates.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, peerHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun fillPeerPublicKey(peerHash: String, publicKey: ByteArray) {
    // The WHERE clause has no identity filter, so every conversation with this peer across all
    // identities is filled; the IS NULL test keeps a stored key from being overwritten, so a
    // second call with a different key changes nothing.
    val _sql: String = "UPDATE conversations SET peerPublicKey = ? WHERE peerHash = ? AND peerPublicKey IS NULL"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The blob takes position 1 because the SET value comes before the WHERE argument.
        _stmt.bindBlob(_argIndex, publicKey)
        _argIndex = 2
        _stmt.bindText(_argIndex, peerHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteConversation(peerHash: String, identityHash: String) {
    val _sql: String = "DELETE FROM conversations WHERE peerHash = ? AND identityHash = ?"
    // Runs in a write transaction; deleting a missing row matches nothing and raises no error.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, peerHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the current row of a SELECT * over conversations.
   */
  private fun __readConversationEntity(_stmt: SQLiteStatement): ConversationEntity {
    // Columns are found by name on every call, so the reader works for any column order of a
    // SELECT * but pays the lookup for each row.
    val _columnIndexOfPeerPublicKey: Int = getColumnIndexOrThrow(_stmt, "peerPublicKey")
    val _tmpPeerPublicKey: ByteArray?
    if (_stmt.isNull(_columnIndexOfPeerPublicKey)) {
      _tmpPeerPublicKey = null
    } else {
      _tmpPeerPublicKey = _stmt.getBlob(_columnIndexOfPeerPublicKey)
    }
    // The non-null text and integer columns are read directly, without an isNull check.
    return ConversationEntity(
      peerHash = _stmt.getText(getColumnIndexOrThrow(_stmt, "peerHash")),
      identityHash = _stmt.getText(getColumnIndexOrThrow(_stmt, "identityHash")),
      peerName = _stmt.getText(getColumnIndexOrThrow(_stmt, "peerName")),
      peerPublicKey = _tmpPeerPublicKey,
      lastMessage = _stmt.getText(getColumnIndexOrThrow(_stmt, "lastMessage")),
      lastMessageTimestamp = _stmt.getLong(getColumnIndexOrThrow(_stmt, "lastMessageTimestamp")),
      unreadCount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "unreadCount")).toInt(),
      lastSeenTimestamp = _stmt.getLong(getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")),
    )
  }

  public companion object {
    /**
     * Empty because every column maps to text, integer or blob directly, with no TypeConverter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
