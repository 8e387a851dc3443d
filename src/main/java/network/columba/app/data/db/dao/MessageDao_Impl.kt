/*
 * Implements MessageDao on top of a RoomDatabase, turning each query into plain statement work on
 * a borrowed connection. One-shot reads and writes run inside performSuspending; observed queries
 * run inside createFlow, which keys on the messages table; paged queries are returned as sources
 * built around a RoomRawQuery. Each statement binds its arguments by position and steps through
 * the rows. Rows are mapped into MessageEntity or into small projection classes, and the statement
 * is closed in a finally block. Two insert adapters are built once in init and reused by the two
 * insert methods. The private enum mapping turns SignatureStatus into the text that the
 * pending-signature queries compare against literally, and back again.
 */
package network.columba.app.data.db.dao

import androidx.paging.PagingSource
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.MessageEntity
import network.columba.app.data.db.entity.SignatureEvidenceChunkEntity
import network.columba.app.domain.model.SignatureStatus

/**
 * Holds only the database and the two insert adapters. No per-call state is kept between methods,
 * so every method prepares, binds and closes its own statement on the connection it is handed.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class MessageDao_Impl(
  __db: RoomDatabase,
) : MessageDao {
  /**
   * The database that every method runs its statements against. It is also passed to each paging
   * source, together with this DAO, when a paged query is built.
   */
  internal val __db: RoomDatabase

  /**
   * Reused by insertMessage. It carries the INSERT OR IGNORE statement for all 22 message columns
   * and the binding logic that fills it from a MessageEntity.
   */
  private val __insertAdapterOfMessageEntity: EntityInsertAdapter<MessageEntity>

  /**
   * Reused by insertSignatureEvidence. It carries the INSERT OR REPLACE statement for evidence
   * chunks.
   */
  private val __insertAdapterOfSignatureEvidenceChunkEntity: EntityInsertAdapter<SignatureEvidenceChunkEntity>

  /**
   * The fields are assigned here rather than in their declarations because the constructor
   * parameter has the same name as the property. Inside init, this.__db names the property and
   * __db names the parameter.
   */
  init {
    this.__db = __db
    // The column list in createQuery and the bind indexes below must stay in step. Placeholder n
    // is filled with the value of the n-th listed column, so adding or reordering a column means
    // changing both places.
    this.__insertAdapterOfMessageEntity = object : EntityInsertAdapter<MessageEntity>() {
      // OR IGNORE means that when a row with a conflicting key already exists, the stored row
      // stays exactly as it is. Its isRead, notificationHandled, signatureStatus and reactions are
      // not overwritten by the incoming copy.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `messages` (`id`,`conversationHash`,`identityHash`,`content`,`timestamp`,`isFromMe`,`status`,`isRead`,`fieldsJson`,`reactionsJson`,`deliveryMethod`,`errorMessage`,`replyToMessageId`,`receivedHopCount`,`receivedInterface`,`receivedRssi`,`receivedSnr`,`receivedAt`,`sentInterface`,`signatureStatus`,`notificationHandled`,`threadId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills placeholders 1 to 22 in the order of the column list. Non-null fields are bound
      // directly. Each nullable field is checked first and bound as SQL NULL when absent, so it is
      // not stored as an empty value.
      protected override fun bind(statement: SQLiteStatement, entity: MessageEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.conversationHash)
        statement.bindText(3, entity.identityHash)
        statement.bindText(4, entity.content)
        statement.bindLong(5, entity.timestamp)
        // Booleans are stored as the integers 1 and 0. The WHERE clauses elsewhere compare against
        // that form (isFromMe = 0, isRead = 0, notificationHandled = 0), and the reads convert
        // back with != 0.
        val _tmp: Int = if (entity.isFromMe) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindText(7, entity.status)
        val _tmp_1: Int = if (entity.isRead) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        // A missing fieldsJson becomes SQL NULL, and the reads turn that back into null through
        // isNull.
        val _tmpFieldsJson: String? = entity.fieldsJson
        if (_tmpFieldsJson == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpFieldsJson)
        }
        val _tmpReactionsJson: String? = entity.reactionsJson
        if (_tmpReactionsJson == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpReactionsJson)
        }
        val _tmpDeliveryMethod: String? = entity.deliveryMethod
        if (_tmpDeliveryMethod == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpDeliveryMethod)
        }
        val _tmpErrorMessage: String? = entity.errorMessage
        if (_tmpErrorMessage == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpErrorMessage)
        }
        val _tmpReplyToMessageId: String? = entity.replyToMessageId
        if (_tmpReplyToMessageId == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpReplyToMessageId)
        }
        // Hop count is an Int widened to a long for binding. The reads narrow it back with toInt.
        val _tmpReceivedHopCount: Int? = entity.receivedHopCount
        if (_tmpReceivedHopCount == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpReceivedHopCount.toLong())
        }
        val _tmpReceivedInterface: String? = entity.receivedInterface
        if (_tmpReceivedInterface == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpReceivedInterface)
        }
        val _tmpReceivedRssi: Int? = entity.receivedRssi
        if (_tmpReceivedRssi == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpReceivedRssi.toLong())
        }
        // SNR is a Float bound as a double, which SQLite stores as REAL. Reading it back narrows
        // it with toFloat, so the value round-trips at Float precision.
        val _tmpReceivedSnr: Float? = entity.receivedSnr
        if (_tmpReceivedSnr == null) {
          statement.bindNull(17)
        } else {
          statement.bindDouble(17, _tmpReceivedSnr.toDouble())
        }
        // A null receivedAt is stored as NULL. The arrival-ordered paged queries then sort this
        // row by COALESCE(receivedAt, timestamp), which falls back to the sender timestamp.
        val _tmpReceivedAt: Long? = entity.receivedAt
        if (_tmpReceivedAt == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpReceivedAt)
        }
        val _tmpSentInterface: String? = entity.sentInterface
        if (_tmpSentInterface == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpSentInterface)
        }
        // The status is stored as the text of the enum constant's name. That is the same text as
        // the 'SOURCE_UNKNOWN' literal that the pending-signature queries match, so a message
        // inserted with SOURCE_UNKNOWN joins that backlog straight away.
        val _tmpSignatureStatus: SignatureStatus? = entity.signatureStatus
        if (_tmpSignatureStatus == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, __SignatureStatus_enumToString(_tmpSignatureStatus))
        }
        // A received message inserted with notificationHandled false starts out counted by
        // observePendingNotificationCount and listed by getPendingNotifications, until
        // claimNotification sets the flag.
        val _tmp_2: Int = if (entity.notificationHandled) 1 else 0
        statement.bindLong(21, _tmp_2.toLong())
        // Stored as a BLOB, or as NULL for the main timeline. The thread queries compare it with
        // threadId = ?, which matches byte for byte and never matches NULL.
        val _tmpThreadId: ByteArray? = entity.threadId
        if (_tmpThreadId == null) {
          statement.bindNull(22)
        } else {
          statement.bindBlob(22, _tmpThreadId)
        }
      }
    }
    // OR REPLACE deletes any existing row that conflicts with a new chunk's key and then inserts
    // the new chunk, so writing a chunk again overwrites its bytes instead of failing.
    this.__insertAdapterOfSignatureEvidenceChunkEntity = object : EntityInsertAdapter<SignatureEvidenceChunkEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `message_signature_evidence` (`messageId`,`identityHash`,`chunkIndex`,`bytes`) VALUES (?,?,?,?)"

      // Binds the message key, then the chunk position, then the raw bytes.
      // getSignatureEvidenceChunks later orders by chunkIndex so that the chunks can be joined in
      // sequence.
      protected override fun bind(statement: SQLiteStatement, entity: SignatureEvidenceChunkEntity) {
        statement.bindText(1, entity.messageId)
        statement.bindText(2, entity.identityHash)
        statement.bindLong(3, entity.chunkIndex.toLong())
        statement.bindBlob(4, entity.bytes)
      }
    }
  }

  /**
   * Returns -1 when the message is already stored for this identity.
   */
  public override suspend fun insertMessage(message: MessageEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMessageEntity.insertAndReturnId(_connection, message)
  }

  /**
   * Writes every chunk in the list through the one adapter inside a write transaction.
   * performSuspending is called with inTransaction set to true, so the chunks of one call are
   * stored together.
   */
  public override suspend fun insertSignatureEvidence(chunks: List<SignatureEvidenceChunkEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSignatureEvidenceChunkEntity.insert(_connection, chunks)
  }

  /**
   * Looks up by both id and identityHash, because the same message id is stored separately for
   * each identity. The read runs on a read-only connection without a transaction.
   */
  public override suspend fun getMessageById(id: String, identityHash: String): MessageEntity? {
    val _sql: String = "SELECT * FROM messages WHERE id = ? AND identityHash = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when a column is missing or a stored signature
      // status cannot be converted and the mapping throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex++
        _stmt.bindText(_argIndex, identityHash)
        // Column positions are resolved by name once, before any row is read, so the order in
        // which SELECT * returns columns does not matter. getColumnIndexOrThrow fails the call if
        // a column is absent from the result.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConversationHash: Int = getColumnIndexOrThrow(_stmt, "conversationHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfFieldsJson: Int = getColumnIndexOrThrow(_stmt, "fieldsJson")
        val _columnIndexOfReactionsJson: Int = getColumnIndexOrThrow(_stmt, "reactionsJson")
        val _columnIndexOfDeliveryMethod: Int = getColumnIndexOrThrow(_stmt, "deliveryMethod")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReceivedHopCount: Int = getColumnIndexOrThrow(_stmt, "receivedHopCount")
        val _columnIndexOfReceivedInterface: Int = getColumnIndexOrThrow(_stmt, "receivedInterface")
        val _columnIndexOfReceivedRssi: Int = getColumnIndexOrThrow(_stmt, "receivedRssi")
        val _columnIndexOfReceivedSnr: Int = getColumnIndexOrThrow(_stmt, "receivedSnr")
        val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
        val _columnIndexOfSentInterface: Int = getColumnIndexOrThrow(_stmt, "sentInterface")
        val _columnIndexOfSignatureStatus: Int = getColumnIndexOrThrow(_stmt, "signatureStatus")
        val _columnIndexOfNotificationHandled: Int = getColumnIndexOrThrow(_stmt, "notificationHandled")
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
        // A single step is enough because of LIMIT 1. The step returns true when a row is
        // available and false when nothing matched.
        val _result: MessageEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpConversationHash: String
          _tmpConversationHash = _stmt.getText(_columnIndexOfConversationHash)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsFromMe: Boolean
          val _tmp: Int
          // Any nonzero integer reads as true and only 0 reads as false, which matches how the
          // adapter stores booleans.
          _tmp = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp != 0
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIsRead: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp_1 != 0
          val _tmpFieldsJson: String?
          if (_stmt.isNull(_columnIndexOfFieldsJson)) {
            _tmpFieldsJson = null
          } else {
            _tmpFieldsJson = _stmt.getText(_columnIndexOfFieldsJson)
          }
          val _tmpReactionsJson: String?
          if (_stmt.isNull(_columnIndexOfReactionsJson)) {
            _tmpReactionsJson = null
          } else {
            _tmpReactionsJson = _stmt.getText(_columnIndexOfReactionsJson)
          }
          val _tmpDeliveryMethod: String?
          if (_stmt.isNull(_columnIndexOfDeliveryMethod)) {
            _tmpDeliveryMethod = null
          } else {
            _tmpDeliveryMethod = _stmt.getText(_columnIndexOfDeliveryMethod)
          }
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReceivedHopCount: Int?
          if (_stmt.isNull(_columnIndexOfReceivedHopCount)) {
            _tmpReceivedHopCount = null
          } else {
            // Stored as a 64-bit integer and narrowed to Int for the entity field.
            _tmpReceivedHopCount = _stmt.getLong(_columnIndexOfReceivedHopCount).toInt()
          }
          val _tmpReceivedInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivedInterface)) {
            _tmpReceivedInterface = null
          } else {
            _tmpReceivedInterface = _stmt.getText(_columnIndexOfReceivedInterface)
          }
          val _tmpReceivedRssi: Int?
          if (_stmt.isNull(_columnIndexOfReceivedRssi)) {
            _tmpReceivedRssi = null
          } else {
            _tmpReceivedRssi = _stmt.getLong(_columnIndexOfReceivedRssi).toInt()
          }
          val _tmpReceivedSnr: Float?
          if (_stmt.isNull(_columnIndexOfReceivedSnr)) {
            _tmpReceivedSnr = null
          } else {
            _tmpReceivedSnr = _stmt.getDouble(_columnIndexOfReceivedSnr).toFloat()
          }
          val _tmpReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfReceivedAt)) {
            _tmpReceivedAt = null
          } else {
            _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt)
          }
          val _tmpSentInterface: String?
          if (_stmt.isNull(_columnIndexOfSentInterface)) {
            _tmpSentInterface = null
          } else {
            _tmpSentInterface = _stmt.getText(_columnIndexOfSentInterface)
          }
          val _tmpSignatureStatus: SignatureStatus?
          if (_stmt.isNull(_columnIndexOfSignatureStatus)) {
            _tmpSignatureStatus = null
          } else {
            // Converts the stored text back into the enum. Text that is none of the four known
            // names throws IllegalArgumentException, which aborts the whole read.
            _tmpSignatureStatus = __SignatureStatus_stringToEnum(_stmt.getText(_columnIndexOfSignatureStatus))
          }
          val _tmpNotificationHandled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfNotificationHandled).toInt()
          _tmpNotificationHandled = _tmp_2 != 0
          // A NULL threadId marks a main-timeline message; otherwise the stored blob is returned
          // as the thread key.
          val _tmpThreadId: ByteArray?
          if (_stmt.isNull(_columnIndexOfThreadId)) {
            _tmpThreadId = null
          } else {
            _tmpThreadId = _stmt.getBlob(_columnIndexOfThreadId)
          }
          // The arguments are positional, so their order must match MessageEntity's constructor
          // parameter order exactly.
          _result = MessageEntity(_tmpId,_tmpConversationHash,_tmpIdentityHash,_tmpContent,_tmpTimestamp,_tmpIsFromMe,_tmpStatus,_tmpIsRead,_tmpFieldsJson,_tmpReactionsJson,_tmpDeliveryMethod,_tmpErrorMessage,_tmpReplyToMessageId,_tmpReceivedHopCount,_tmpReceivedInterface,_tmpReceivedRssi,_tmpReceivedSnr,_tmpReceivedAt,_tmpSentInterface,_tmpSignatureStatus,_tmpNotificationHandled,_tmpThreadId)
        } else {
          // Reached when no message has this id for this identity.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every message of the conversation, threads included, oldest first.
   */
  public override fun getMessagesForConversation(conversationHash: String, identityHash: String): Flow<List<MessageEntity>> {
    // Orders by the sender timestamp only, ascending, and takes threaded messages as well as
    // main-timeline ones. Rows with equal timestamps have no defined order between them.
    val _sql: String = "SELECT * FROM messages WHERE conversationHash = ? AND identityHash = ? ORDER BY timestamp ASC"
    // The block runs when the Flow is collected and again each time the messages table is
    // invalidated. Every such change re-reads and re-emits the whole list. The false argument
    // means the block does not run in a transaction.
    return createFlow(__db, false, arrayOf("messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex++
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConversationHash: Int = getColumnIndexOrThrow(_stmt, "conversationHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfFieldsJson: Int = getColumnIndexOrThrow(_stmt, "fieldsJson")
        val _columnIndexOfReactionsJson: Int = getColumnIndexOrThrow(_stmt, "reactionsJson")
        val _columnIndexOfDeliveryMethod: Int = getColumnIndexOrThrow(_stmt, "deliveryMethod")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReceivedHopCount: Int = getColumnIndexOrThrow(_stmt, "receivedHopCount")
        val _columnIndexOfReceivedInterface: Int = getColumnIndexOrThrow(_stmt, "receivedInterface")
        val _columnIndexOfReceivedRssi: Int = getColumnIndexOrThrow(_stmt, "receivedRssi")
        val _columnIndexOfReceivedSnr: Int = getColumnIndexOrThrow(_stmt, "receivedSnr")
        val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
        val _columnIndexOfSentInterface: Int = getColumnIndexOrThrow(_stmt, "sentInterface")
        val _columnIndexOfSignatureStatus: Int = getColumnIndexOrThrow(_stmt, "signatureStatus")
        val _columnIndexOfNotificationHandled: Int = getColumnIndexOrThrow(_stmt, "notificationHandled")
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
        // A new list is built on every run of the block, so an earlier emission is never mutated
        // by a later one.
        val _result: MutableList<MessageEntity> = mutableListOf()
        // Steps until the rows run out. A conversation with no messages emits an empty list.
        while (_stmt.step()) {
          val _item: MessageEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpConversationHash: String
          _tmpConversationHash = _stmt.getText(_columnIndexOfConversationHash)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsFromMe: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp != 0
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIsRead: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp_1 != 0
          val _tmpFieldsJson: String?
          if (_stmt.isNull(_columnIndexOfFieldsJson)) {
            _tmpFieldsJson = null
          } else {
            _tmpFieldsJson = _stmt.getText(_columnIndexOfFieldsJson)
          }
          val _tmpReactionsJson: String?
          if (_stmt.isNull(_columnIndexOfReactionsJson)) {
            _tmpReactionsJson = null
          } else {
            _tmpReactionsJson = _stmt.getText(_columnIndexOfReactionsJson)
          }
          val _tmpDeliveryMethod: String?
          if (_stmt.isNull(_columnIndexOfDeliveryMethod)) {
            _tmpDeliveryMethod = null
          } else {
            _tmpDeliveryMethod = _stmt.getText(_columnIndexOfDeliveryMethod)
          }
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReceivedHopCount: Int?
          if (_stmt.isNull(_columnIndexOfReceivedHopCount)) {
            _tmpReceivedHopCount = null
          } else {
            _tmpReceivedHopCount = _stmt.getLong(_columnIndexOfReceivedHopCount).toInt()
          }
          val _tmpReceivedInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivedInterface)) {
            _tmpReceivedInterface = null
          } else {
            _tmpReceivedInterface = _stmt.getText(_columnIndexOfReceivedInterface)
          }
          val _tmpReceivedRssi: Int?
          if (_stmt.isNull(_columnIndexOfReceivedRssi)) {
            _tmpReceivedRssi = null
          } else {
            _tmpReceivedRssi = _stmt.getLong(_columnIndexOfReceivedRssi).toInt()
          }
          val _tmpReceivedSnr: Float?
          if (_stmt.isNull(_columnIndexOfReceivedSnr)) {
            _tmpReceivedSnr = null
          } else {
            _tmpReceivedSnr = _stmt.getDouble(_columnIndexOfReceivedSnr).toFloat()
          }
          val _tmpReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfReceivedAt)) {
            _tmpReceivedAt = null
          } else {
            _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt)
          }
          val _tmpSentInterface: String?
          if (_stmt.isNull(_columnIndexOfSentInterface)) {
            _tmpSentInterface = null
          } else {
            _tmpSentInterface = _stmt.getText(_columnIndexOfSentInterface)
          }
          val _tmpSignatureStatus: SignatureStatus?
          if (_stmt.isNull(_columnIndexOfSignatureStatus)) {
            _tmpSignatureStatus = null
          } else {
            _tmpSignatureStatus = __SignatureStatus_stringToEnum(_stmt.getText(_columnIndexOfSignatureStatus))
          }
          val _tmpNotificationHandled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfNotificationHandled).toInt()
          _tmpNotificationHandled = _tmp_2 != 0
          val _tmpThreadId: ByteArray?
          if (_stmt.isNull(_columnIndexOfThreadId)) {
            _tmpThreadId = null
          } else {
            _tmpThreadId = _stmt.getBlob(_columnIndexOfThreadId)
          }
          _item = MessageEntity(_tmpId,_tmpConversationHash,_tmpIdentityHash,_tmpContent,_tmpTimestamp,_tmpIsFromMe,_tmpStatus,_tmpIsRead,_tmpFieldsJson,_tmpReactionsJson,_tmpDeliveryMethod,_tmpErrorMessage,_tmpReplyToMessageId,_tmpReceivedHopCount,_tmpReceivedInterface,_tmpReceivedRssi,_tmpReceivedSnr,_tmpReceivedAt,_tmpSentInterface,_tmpSignatureStatus,_tmpNotificationHandled,_tmpThreadId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The main timeline (no thread), newest arrival first: incoming messages by receivedAt, own ones
   * by timestamp.
   */
  public override fun getMessagesForConversationPaged(conversationHash: String, identityHash: String): PagingSource<Int, MessageEntity> {
    // Example: an incoming message with timestamp 1500 and receivedAt 2000 sorts at 2000. An own
    // message with receivedAt NULL and timestamp 1800 sorts at 1800, so the incoming one comes
    // first. id DESC breaks ties, which gives every row a fixed place in the order.
    val _sql: String = "SELECT * FROM messages WHERE conversationHash = ? AND identityHash = ? AND threadId IS NULL ORDER BY COALESCE(receivedAt, timestamp) DESC, id DESC"
    // The raw query pairs the SQL with a binder lambda. The lambda captures conversationHash and
    // identityHash and binds them, in that order, to the two placeholders.
    val _rawQuery: RoomRawQuery = RoomRawQuery(_sql) { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, conversationHash)
      _argIndex++
      _stmt.bindText(_argIndex, identityHash)
    }
    // Hands back a source built from the raw query, this DAO, the database and the table name
    // messages.
    return MessagesForConversationPagedSource(_rawQuery, this, __db, arrayOf("messages"))
  }

  /**
   * The main timeline, newest sender timestamp first.
   */
  public override fun getMessagesForConversationPagedBySentTime(conversationHash: String, identityHash: String): PagingSource<Int, MessageEntity> {
    // Uses only the sender timestamp and ignores receivedAt. Using the example rows above, the own
    // message at 1800 now comes before the incoming one at 1500, although that one arrived at
    // 2000.
    val _sql: String = "SELECT * FROM messages WHERE conversationHash = ? AND identityHash = ? AND threadId IS NULL ORDER BY timestamp DESC, id DESC"
    val _rawQuery: RoomRawQuery = RoomRawQuery(_sql) { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, conversationHash)
      _argIndex++
      _stmt.bindText(_argIndex, identityHash)
    }
    // Same construction as the arrival-ordered source; only the SQL and its ordering differ.
    return MessagesForConversationPagedBySentTimeSource(_rawQuery, this, __db, arrayOf("messages"))
  }

  /**
   * One thread's messages, newest arrival first.
   */
  public override fun getMessagesForThreadPaged(conversationHash: String, identityHash: String, threadId: ByteArray): PagingSource<Int, MessageEntity> {
    // threadId = ? never matches a NULL threadId, so main-timeline rows are left out, and only
    // rows whose blob equals the given bytes exactly are returned.
    val _sql: String = "SELECT * FROM messages WHERE conversationHash = ? AND identityHash = ? AND threadId = ? ORDER BY COALESCE(receivedAt, timestamp) DESC, id DESC"
    val _rawQuery: RoomRawQuery = RoomRawQuery(_sql) { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, conversationHash)
      _argIndex++
      _stmt.bindText(_argIndex, identityHash)
      // The third placeholder must be bound as a blob. SQLite never treats a BLOB as equal to a
      // TEXT value, so a text binding of the same bytes would match no rows.
      _argIndex++
      _stmt.bindBlob(_argIndex, threadId)
    }
    return MessagesForThreadPagedSource(_rawQuery, this, __db, arrayOf("messages"))
  }

  /**
   * Unread incoming messages per thread; the main timeline is the row with a null threadId.
   */
  public override fun getThreadUnreadCounts(conversationHash: String, identityHash: String): Flow<List<ThreadUnreadCount>> {
    // Counts only received messages that are still unread. All NULL threadIds fall into one group,
    // which is the main timeline. A thread with nothing unread yields no row at all rather than a
    // row with zero.
    val _sql: String = "SELECT threadId, COUNT(*) AS unreadCount FROM messages WHERE conversationHash = ? AND identityHash = ? AND isFromMe = 0 AND isRead = 0 GROUP BY threadId"
    return createFlow(__db, false, arrayOf("messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex++
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
        val _columnIndexOfUnreadCount: Int = getColumnIndexOrThrow(_stmt, "unreadCount")
        val _result: MutableList<ThreadUnreadCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: ThreadUnreadCount
          val _tmpThreadId: ByteArray?
          if (_stmt.isNull(_columnIndexOfThreadId)) {
            _tmpThreadId = null
          } else {
            // The thread key comes back as the raw blob; a NULL key stays null, so the
            // main-timeline group can be told apart from the threads.
            _tmpThreadId = _stmt.getBlob(_columnIndexOfThreadId)
          }
          val _tmpUnreadCount: Int
          // COUNT is read as a 64-bit integer and narrowed to Int.
          _tmpUnreadCount = _stmt.getLong(_columnIndexOfUnreadCount).toInt()
          _item =
            ThreadUnreadCount(
              threadId = _tmpThreadId,
              unreadCount = _tmpUnreadCount,
            )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The newest message per thread. With MAX, SQLite takes content from the row holding the
   * maximum.
   */
  public override fun getThreadLastMessages(conversationHash: String, identityHash: String): Flow<List<ThreadLastMessage>> {
    // Every message of the conversation is considered, read or unread, sent or received. If two
    // rows share the maximum timestamp, SQLite takes content from one of them, and which one is
    // not specified.
    val _sql: String = "SELECT threadId, content, MAX(timestamp) AS timestamp FROM messages WHERE conversationHash = ? AND identityHash = ? GROUP BY threadId"
    return createFlow(__db, false, arrayOf("messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex++
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<ThreadLastMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: ThreadLastMessage
          val _tmpThreadId: ByteArray?
          if (_stmt.isNull(_columnIndexOfThreadId)) {
            _tmpThreadId = null
          } else {
            _tmpThreadId = _stmt.getBlob(_columnIndexOfThreadId)
          }
          val _tmpContent: String
          // content is read without an isNull check, so a NULL stored in it would not become a
          // Kotlin null here.
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item =
            ThreadLastMessage(
              threadId = _tmpThreadId,
              content = _tmpContent,
              timestamp = _tmpTimestamp,
            )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The oldest message per thread.
   */
  public override fun getThreadFirstMessages(conversationHash: String, identityHash: String): Flow<List<ThreadFirstMessage>> {
    // The same bare-column rule applies to MIN, so content is taken from a row holding the
    // smallest timestamp in each thread group.
    val _sql: String = "SELECT threadId, content, MIN(timestamp) AS timestamp FROM messages WHERE conversationHash = ? AND identityHash = ? GROUP BY threadId"
    return createFlow(__db, false, arrayOf("messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex++
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<ThreadFirstMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: ThreadFirstMessage
          val _tmpThreadId: ByteArray?
          if (_stmt.isNull(_columnIndexOfThreadId)) {
            _tmpThreadId = null
          } else {
            _tmpThreadId = _stmt.getBlob(_columnIndexOfThreadId)
          }
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item =
            ThreadFirstMessage(
              threadId = _tmpThreadId,
              content = _tmpContent,
              timestamp = _tmpTimestamp,
            )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Messages whose signature waits for the sender's key.
   */
  public override fun observePendingSignatureCount(): Flow<Int> {
    // No identity filter is applied, so the count covers pending messages of every identity stored
    // in the table.
    val _sql: String = "SELECT COUNT(*) FROM messages WHERE signatureStatus = 'SOURCE_UNKNOWN'"
    return createFlow(__db, false, arrayOf("messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always returns exactly one row, even when no rows match, so the zero branch
        // only covers a step that produces no row.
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
   * Senders with pending signatures, in hash order after [afterSender].
   */
  public override suspend fun getPendingSignatureSenders(afterSender: String, limit: Int): List<String> {
    // Keyset paging: pass the last hash of the previous page as afterSender. Example: with pending
    // senders a, b, c and d, the arguments afterSender b and limit 2 return c and d. The
    // comparison is text order under SQLite's default collation.
    val _sql: String = "SELECT DISTINCT conversationHash FROM messages WHERE signatureStatus = 'SOURCE_UNKNOWN' AND conversationHash > ? ORDER BY conversationHash LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, afterSender)
        _argIndex++
        _stmt.bindLong(_argIndex, limit.toLong())
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Filters the given senders down to those that still have messages with SOURCE_UNKNOWN status.
   * DISTINCT stops duplicates in the input from producing duplicates in the output. With no ORDER
   * BY, the order of the result is not defined.
   */
  public override suspend fun getPendingSignatureSendersMatching(senders: List<String>): List<String> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT DISTINCT conversationHash FROM messages WHERE signatureStatus = 'SOURCE_UNKNOWN' AND conversationHash IN (")
    // The SQL is built on every call because the number of placeholders follows senders.size. For
    // a list of three senders, the IN list becomes three comma-separated placeholders.
    appendPlaceholders(_stringBuilder, senders.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the senders in list order to placeholders 1 to n, matching the placeholders
        // appended above.
        for (_item: String in senders) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One page of a sender's pending messages, keyed after the (id, identityHash) cursor.
   */
  public override suspend fun getPendingSignatureMessages(sender: String, afterId: String, afterIdentityHash: String, limit: Int): List<PendingSignatureMessage> {
    // Example: for pending rows (m1, x), (m1, y) and (m2, x) with the cursor (m1, x), the query
    // returns (m1, y) and then (m2, x). Ordering by the same pair the cursor compares keeps
    // consecutive pages from skipping or repeating rows.
    val _sql: String = "SELECT id, identityHash FROM messages WHERE signatureStatus = 'SOURCE_UNKNOWN' AND conversationHash = ? AND (id > ? OR (id = ? AND identityHash > ?)) ORDER BY id, identityHash LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sender)
        _argIndex++
        _stmt.bindText(_argIndex, afterId)
        _argIndex++
        _stmt.bindText(_argIndex, afterId)
        _argIndex++
        _stmt.bindText(_argIndex, afterIdentityHash)
        _argIndex++
        _stmt.bindLong(_argIndex, limit.toLong())
        // Only the key pair is selected, so each page carries just enough for the caller to load
        // or resolve a message and to move the cursor on.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _result: MutableList<PendingSignatureMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingSignatureMessage
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          _item =
            PendingSignatureMessage(
              id = _tmpId,
              identityHash = _tmpIdentityHash,
            )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The rows come back ordered by chunkIndex, so readSignatureEvidence joins the chunks in index
   * order no matter in which order they were inserted. When no chunks exist, the list is empty and
   * readSignatureEvidence returns null.
   */
  public override suspend fun getSignatureEvidenceChunks(messageId: String, identityHash: String): List<SignatureEvidenceChunkEntity> {
    val _sql: String = "SELECT * FROM message_signature_evidence WHERE messageId = ? AND identityHash = ? ORDER BY chunkIndex"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, messageId)
        _argIndex++
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfChunkIndex: Int = getColumnIndexOrThrow(_stmt, "chunkIndex")
        val _columnIndexOfBytes: Int = getColumnIndexOrThrow(_stmt, "bytes")
        val _result: MutableList<SignatureEvidenceChunkEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SignatureEvidenceChunkEntity
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpChunkIndex: Int
          // The chunk position is read as a 64-bit integer and narrowed to Int.
          _tmpChunkIndex = _stmt.getLong(_columnIndexOfChunkIndex).toInt()
          val _tmpBytes: ByteArray
          _tmpBytes = _stmt.getBlob(_columnIndexOfBytes)
          _item = SignatureEvidenceChunkEntity(_tmpMessageId,_tmpIdentityHash,_tmpChunkIndex,_tmpBytes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Stores the check's result, unless the message was resolved meanwhile.
   */
  public override suspend fun resolvePendingSignature(id: String, identityHash: String, result: SignatureStatus) {
    // Compare-and-set: the row changes only while it still reads SOURCE_UNKNOWN. A second resolve,
    // or a resolve for a message that has since been deleted, changes nothing. The method returns
    // nothing, so the caller cannot tell whether the update applied.
    val _sql: String = "UPDATE messages SET signatureStatus = ? WHERE id = ? AND identityHash = ? AND signatureStatus = 'SOURCE_UNKNOWN'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The status is bound through the same enum-to-text mapping that the insert adapter uses,
        // so stored values stay comparable.
        _stmt.bindText(_argIndex, __SignatureStatus_enumToString(result))
        _argIndex++
        _stmt.bindText(_argIndex, id)
        _argIndex++
        _stmt.bindText(_argIndex, identityHash)
        // The update produces no rows, so a single step executes it.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The check and the set happen in one UPDATE inside a write transaction. When two callers race
   * on an unhandled message, the first flips the flag from 0 to 1 and gets 1. The second then
   * finds notificationHandled already 1, matches no row and gets 0. An unknown id also returns 0.
   */
  public override suspend fun claimNotification(id: String, identityHash: String): Int {
    val _sql: String = "UPDATE messages SET notificationHandled = 1 WHERE id = ? AND identityHash = ? AND notificationHandled = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _stmt.step()
        // Reads how many rows the statement just stepped on this connection changed, and makes
        // that count the result of the block.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts only received messages of the given identity that have not been claimed. The count is
   * re-emitted whenever the messages table changes, including after each claim and release.
   */
  public override fun observePendingNotificationCount(identityHash: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM messages WHERE identityHash = ? AND isFromMe = 0 AND notificationHandled = 0"
    return createFlow(__db, false, arrayOf("messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        val _result: Int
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

  public override suspend fun getPendingNotifications(identityHash: String): List<PendingNotification> {
    // Oldest sender timestamp first. Reading this list does not claim anything; each row stays
    // pending until claimNotification sets its flag.
    val _sql: String = "SELECT id, conversationHash, content FROM messages WHERE identityHash = ? AND isFromMe = 0 AND notificationHandled = 0 ORDER BY timestamp"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConversationHash: Int = getColumnIndexOrThrow(_stmt, "conversationHash")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _result: MutableList<PendingNotification> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingNotification
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpConversationHash: String
          _tmpConversationHash = _stmt.getText(_columnIndexOfConversationHash)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          _item =
            PendingNotification(
              id = _tmpId,
              conversationHash = _tmpConversationHash,
              content = _tmpContent,
            )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the flag back to 0 unconditionally. The message is then counted and listed as pending
   * again, and a later claimNotification can take it.
   */
  public override suspend fun releaseNotification(id: String, identityHash: String) {
    val _sql: String = "UPDATE messages SET notificationHandled = 0 WHERE id = ? AND identityHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the count of rows changed, which is 0 when no message has this id for this identity. A
   * row whose status already equals the new value still counts as 1, because SQLite counts every
   * row the UPDATE matched.
   */
  public override suspend fun updateMessageStatus(
    id: String,
    identityHash: String,
    status: String,
  ): Int {
    val _sql: String = "UPDATE messages SET status = ? WHERE id = ? AND identityHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _argIndex = 3
        _stmt.bindText(_argIndex, identityHash)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites the whole reactions JSON with the given text, with no merging. The caller has to
   * pass the complete set of reactions every time.
   */
  public override suspend fun updateReactions(
    id: String,
    identityHash: String,
    reactionsJson: String,
  ) {
    val _sql: String = "UPDATE messages SET reactionsJson = ? WHERE id = ? AND identityHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, reactionsJson)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _argIndex = 3
        _stmt.bindText(_argIndex, identityHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes one identity's copy of the message; copies stored under other identities stay.
   */
  public override suspend fun deleteMessage(id: String, identityHash: String) {
    val _sql: String = "DELETE FROM messages WHERE id = ? AND identityHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every message of the conversation for this identity, threaded ones included.
   */
  public override suspend fun deleteMessagesForConversation(conversationHash: String, identityHash: String) {
    val _sql: String = "DELETE FROM messages WHERE conversationHash = ? AND identityHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Covers the whole conversation, main timeline and every thread, but only received messages that
   * are still unread. Own messages and rows already read are left untouched.
   */
  public override suspend fun markMessagesAsRead(conversationHash: String, identityHash: String) {
    val _sql: String = "UPDATE messages SET isRead = 1 WHERE conversationHash = ? AND identityHash = ? AND isFromMe = 0 AND isRead = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Limited to one thread by a blob match. Rows with a NULL threadId are never matched, so this
   * call does not touch the main timeline.
   */
  public override suspend fun markThreadMessagesAsRead(
    conversationHash: String,
    identityHash: String,
    threadId: ByteArray,
  ) {
    val _sql: String = "UPDATE messages SET isRead = 1 WHERE conversationHash = ? AND identityHash = ? AND threadId = ? AND isFromMe = 0 AND isRead = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationHash)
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

  public override suspend fun getLatestMessage(conversationHash: String, identityHash: String): MessageEntity? {
    // Newest by sender timestamp, threaded messages included. Rows with equal timestamps have no
    // defined order, so any of them may be returned. An empty conversation returns null.
    val _sql: String = "SELECT * FROM messages WHERE conversationHash = ? AND identityHash = ? ORDER BY timestamp DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationHash)
        _argIndex++
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConversationHash: Int = getColumnIndexOrThrow(_stmt, "conversationHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfFieldsJson: Int = getColumnIndexOrThrow(_stmt, "fieldsJson")
        val _columnIndexOfReactionsJson: Int = getColumnIndexOrThrow(_stmt, "reactionsJson")
        val _columnIndexOfDeliveryMethod: Int = getColumnIndexOrThrow(_stmt, "deliveryMethod")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReceivedHopCount: Int = getColumnIndexOrThrow(_stmt, "receivedHopCount")
        val _columnIndexOfReceivedInterface: Int = getColumnIndexOrThrow(_stmt, "receivedInterface")
        val _columnIndexOfReceivedRssi: Int = getColumnIndexOrThrow(_stmt, "receivedRssi")
        val _columnIndexOfReceivedSnr: Int = getColumnIndexOrThrow(_stmt, "receivedSnr")
        val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
        val _columnIndexOfSentInterface: Int = getColumnIndexOrThrow(_stmt, "sentInterface")
        val _columnIndexOfSignatureStatus: Int = getColumnIndexOrThrow(_stmt, "signatureStatus")
        val _columnIndexOfNotificationHandled: Int = getColumnIndexOrThrow(_stmt, "notificationHandled")
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
        val _result: MessageEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpConversationHash: String
          _tmpConversationHash = _stmt.getText(_columnIndexOfConversationHash)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsFromMe: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp != 0
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIsRead: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp_1 != 0
          val _tmpFieldsJson: String?
          if (_stmt.isNull(_columnIndexOfFieldsJson)) {
            _tmpFieldsJson = null
          } else {
            _tmpFieldsJson = _stmt.getText(_columnIndexOfFieldsJson)
          }
          val _tmpReactionsJson: String?
          if (_stmt.isNull(_columnIndexOfReactionsJson)) {
            _tmpReactionsJson = null
          } else {
            _tmpReactionsJson = _stmt.getText(_columnIndexOfReactionsJson)
          }
          val _tmpDeliveryMethod: String?
          if (_stmt.isNull(_columnIndexOfDeliveryMethod)) {
            _tmpDeliveryMethod = null
          } else {
            _tmpDeliveryMethod = _stmt.getText(_columnIndexOfDeliveryMethod)
          }
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReceivedHopCount: Int?
          if (_stmt.isNull(_columnIndexOfReceivedHopCount)) {
            _tmpReceivedHopCount = null
          } else {
            _tmpReceivedHopCount = _stmt.getLong(_columnIndexOfReceivedHopCount).toInt()
          }
          val _tmpReceivedInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivedInterface)) {
            _tmpReceivedInterface = null
          } else {
            _tmpReceivedInterface = _stmt.getText(_columnIndexOfReceivedInterface)
          }
          val _tmpReceivedRssi: Int?
          if (_stmt.isNull(_columnIndexOfReceivedRssi)) {
            _tmpReceivedRssi = null
          } else {
            _tmpReceivedRssi = _stmt.getLong(_columnIndexOfReceivedRssi).toInt()
          }
          val _tmpReceivedSnr: Float?
          if (_stmt.isNull(_columnIndexOfReceivedSnr)) {
            _tmpReceivedSnr = null
          } else {
            _tmpReceivedSnr = _stmt.getDouble(_columnIndexOfReceivedSnr).toFloat()
          }
          val _tmpReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfReceivedAt)) {
            _tmpReceivedAt = null
          } else {
            _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt)
          }
          val _tmpSentInterface: String?
          if (_stmt.isNull(_columnIndexOfSentInterface)) {
            _tmpSentInterface = null
          } else {
            _tmpSentInterface = _stmt.getText(_columnIndexOfSentInterface)
          }
          val _tmpSignatureStatus: SignatureStatus?
          if (_stmt.isNull(_columnIndexOfSignatureStatus)) {
            _tmpSignatureStatus = null
          } else {
            _tmpSignatureStatus = __SignatureStatus_stringToEnum(_stmt.getText(_columnIndexOfSignatureStatus))
          }
          val _tmpNotificationHandled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfNotificationHandled).toInt()
          _tmpNotificationHandled = _tmp_2 != 0
          val _tmpThreadId: ByteArray?
          if (_stmt.isNull(_columnIndexOfThreadId)) {
            _tmpThreadId = null
          } else {
            _tmpThreadId = _stmt.getBlob(_columnIndexOfThreadId)
          }
          _result = MessageEntity(_tmpId,_tmpConversationHash,_tmpIdentityHash,_tmpContent,_tmpTimestamp,_tmpIsFromMe,_tmpStatus,_tmpIsRead,_tmpFieldsJson,_tmpReactionsJson,_tmpDeliveryMethod,_tmpErrorMessage,_tmpReplyToMessageId,_tmpReceivedHopCount,_tmpReceivedInterface,_tmpReceivedRssi,_tmpReceivedSnr,_tmpReceivedAt,_tmpSentInterface,_tmpSignatureStatus,_tmpNotificationHandled,_tmpThreadId)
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
   * Maps each constant to the text of its own name. The when is exhaustive, so adding a
   * SignatureStatus constant requires a branch here and a matching one in
   * __SignatureStatus_stringToEnum.
   */
  internal fun __SignatureStatus_enumToString(_value: SignatureStatus): String = when (_value) {
    SignatureStatus.VERIFIED -> "VERIFIED"
    SignatureStatus.INVALID -> "INVALID"
    SignatureStatus.UNVERIFIED -> "UNVERIFIED"
    SignatureStatus.SOURCE_UNKNOWN -> "SOURCE_UNKNOWN"
  }

  /**
   * The exact inverse of the mapping above. Any other text throws, which fails the read of the row
   * that holds it.
   */
  internal fun __SignatureStatus_stringToEnum(_value: String): SignatureStatus = when (_value) {
    "VERIFIED" -> SignatureStatus.VERIFIED
    "INVALID" -> SignatureStatus.INVALID
    "UNVERIFIED" -> SignatureStatus.UNVERIFIED
    "SOURCE_UNKNOWN" -> SignatureStatus.SOURCE_UNKNOWN
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * An empty list: the enum conversion happens in the two functions above, so this DAO needs no
   * separate type converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
