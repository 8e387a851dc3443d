/*
 * Loads messages one page at a time for a paged list. Room's LimitOffsetPagingSource wraps the
 * supplied query with a limit and offset and invalidates itself when the given tables change.
 * convertRows reads the resulting rows into MessageEntity objects over a read-only connection from
 * the DAO's database. The DAO also provides the converter that turns stored signature-status text
 * into the enum.
 */
package network.columba.app.data.db.dao

import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import network.columba.app.data.db.entity.MessageEntity
import network.columba.app.domain.model.SignatureStatus

/**
 * Keeps the DAO for its database handle and enum converter. The query, db and tables go straight
 * to the base class, with tables spread into its vararg parameter so that a change to any of them
 * invalidates the source.
 */
internal class MessagesForConversationPagedSource(
    query: RoomRawQuery,
    private val dao: MessageDao_Impl,
    db: RoomDatabase,
    tables: Array<String>,
) : LimitOffsetPagingSource<MessageEntity>(
    query,
    db,
    *tables,
) {
   /**
    * The function body is the performSuspending call itself, so the list produced by the lambda is
    * what convertRows returns. The block runs with read-only set to true and in-transaction set to
    * false.
    */
   override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<MessageEntity> = performSuspending(dao.__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql, )
      // Fills the base query's arguments and the page's limit and offset before the statement is
      // stepped.
      limitOffsetQuery.getBindingFunction().invoke(_stmt)
      try {
         // Each index is looked up by column name once for the whole page. A missing name throws,
         // and because the lookup runs inside the try, the statement is still closed.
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
         val _result: MutableList<MessageEntity> = mutableListOf()
         // Each step() moves to the next row until the page is exhausted. An offset past the last
         // row gives no iterations and an empty list.
         while (_stmt.step()) {
            val _item: MessageEntity
            // The required text and timestamp fields are read directly with no isNull check, so
            // these columns are expected to hold a value in every row.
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
            // isFromMe, isRead and notificationHandled are integers in storage, and any non-zero
            // value counts as true: 1 gives true and 0 gives false.
            _tmp = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
            _tmpIsFromMe = _tmp != 0
            val _tmpStatus: String
            _tmpStatus = _stmt.getText(_columnIndexOfStatus)
            val _tmpIsRead: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfIsRead).toInt()
            _tmpIsRead = _tmp_1 != 0
            // Nullable columns follow one pattern: an SQL NULL becomes null, and only a present
            // value is fetched with the typed getter.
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
               // Hop count and RSSI arrive as Long and are narrowed to the entity's Int fields.
               val _tmp_2: Int
               _tmp_2 = _stmt.getLong(_columnIndexOfReceivedHopCount).toInt()
               _tmpReceivedHopCount = _tmp_2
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
               val _tmp_3: Int
               _tmp_3 = _stmt.getLong(_columnIndexOfReceivedRssi).toInt()
               _tmpReceivedRssi = _tmp_3
            }
            val _tmpReceivedSnr: Float?
            if (_stmt.isNull(_columnIndexOfReceivedSnr)) {
               _tmpReceivedSnr = null
            } else {
               // The real-valued SNR is read as a double and narrowed to the entity's Float.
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
               val _tmp_4: String
               _tmp_4 = _stmt.getText(_columnIndexOfSignatureStatus)
               // Stored text is mapped through the DAO's converter only when the cell is non-NULL;
               // otherwise the status stays null.
               _tmpSignatureStatus = dao.__SignatureStatus_stringToEnum(_tmp_4)
            }
            val _tmpNotificationHandled: Boolean
            val _tmp_5: Int
            _tmp_5 = _stmt.getLong(_columnIndexOfNotificationHandled).toInt()
            _tmpNotificationHandled = _tmp_5 != 0
            val _tmpThreadId: ByteArray?
            if (_stmt.isNull(_columnIndexOfThreadId)) {
               _tmpThreadId = null
            } else {
               // threadId is kept as the raw blob bytes.
               _tmpThreadId = _stmt.getBlob(_columnIndexOfThreadId)
            }
            // Constructor arguments are passed by position, so this order has to track
            // MessageEntity's parameter order. Swapping two neighbours of the same type, such as
            // the String fields, would still compile but store values in the wrong fields.
            _item = MessageEntity(_tmpId,_tmpConversationHash,_tmpIdentityHash,_tmpContent,_tmpTimestamp,_tmpIsFromMe,_tmpStatus,_tmpIsRead,_tmpFieldsJson,_tmpReactionsJson,_tmpDeliveryMethod,_tmpErrorMessage,_tmpReplyToMessageId,_tmpReceivedHopCount,_tmpReceivedInterface,_tmpReceivedRssi,_tmpReceivedSnr,_tmpReceivedAt,_tmpSentInterface,_tmpSignatureStatus,_tmpNotificationHandled,_tmpThreadId)
            _result.add(_item)
         }
         // As the last expression of the try, the list becomes the lambda's value once finally has
         // closed the statement.
         _result
      } finally {
         // This close runs both on success and on any exception thrown while reading rows.
         _stmt.close()
      }
   }
}
