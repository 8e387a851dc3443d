/*
 * Turns each page of a limit/offset SQL query over messages into a list of MessageEntity objects
 * for Room's paging library. LimitOffsetPagingSource builds the paged query from the base query
 * and invalidates itself when the listed tables change. convertRows then runs that query on a
 * read-only connection, resolves the result columns by name and converts every row into an entity.
 * The DAO supplies both the database handle and the signature-status converter, so this source
 * depends on the MessageDao_Impl it was created with.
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
 * Paging source for messages in a conversation, sorted by sent time.
 */
internal class MessagesForConversationPagedBySentTimeSource(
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
     * Called by the paging base class with a query that already carries the page's LIMIT and
     * OFFSET. Returns that page's rows in cursor order, so the list keeps whatever ordering the
     * SQL imposes. A page with no rows yields an empty list.
     */
    override suspend fun convertRows(
        limitOffsetQuery: RoomRawQuery,
        itemCount: Int,
    ): List<MessageEntity> {
        // Runs the block on a connection from the DAO's database, marked read-only and not wrapped
        // in a transaction. Whatever the block returns is what convertRows returns.
        return performSuspending(dao.__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
            // Fills every placeholder, including the page's limit and offset, before the first
            // step(), so the query runs with this page's values.
            limitOffsetQuery.getBindingFunction().invoke(_stmt)
            // The finally clause closes the statement even when a column lookup or a row read
            // throws, so a failed page does not leave the prepared statement open.
            try {
                // Column positions are resolved by name once per page rather than once per row. If
                // any named column is missing from the result, getColumnIndexOrThrow throws before
                // any row is read, so a renamed or dropped column fails the whole page load.
                val _cursorIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                val _cursorIndexOfConversationHash = getColumnIndexOrThrow(_stmt, "conversationHash")
                val _cursorIndexOfIdentityHash = getColumnIndexOrThrow(_stmt, "identityHash")
                val _cursorIndexOfContent = getColumnIndexOrThrow(_stmt, "content")
                val _cursorIndexOfTimestamp = getColumnIndexOrThrow(_stmt, "timestamp")
                val _cursorIndexOfIsFromMe = getColumnIndexOrThrow(_stmt, "isFromMe")
                val _cursorIndexOfStatus = getColumnIndexOrThrow(_stmt, "status")
                val _cursorIndexOfIsRead = getColumnIndexOrThrow(_stmt, "isRead")
                val _cursorIndexOfFieldsJson = getColumnIndexOrThrow(_stmt, "fieldsJson")
                val _cursorIndexOfReactionsJson = getColumnIndexOrThrow(_stmt, "reactionsJson")
                val _cursorIndexOfDeliveryMethod = getColumnIndexOrThrow(_stmt, "deliveryMethod")
                val _cursorIndexOfErrorMessage = getColumnIndexOrThrow(_stmt, "errorMessage")
                val _cursorIndexOfReplyToMessageId = getColumnIndexOrThrow(_stmt, "replyToMessageId")
                val _cursorIndexOfReceivedHopCount = getColumnIndexOrThrow(_stmt, "receivedHopCount")
                val _cursorIndexOfReceivedInterface = getColumnIndexOrThrow(_stmt, "receivedInterface")
                val _cursorIndexOfReceivedRssi = getColumnIndexOrThrow(_stmt, "receivedRssi")
                val _cursorIndexOfReceivedSnr = getColumnIndexOrThrow(_stmt, "receivedSnr")
                val _cursorIndexOfReceivedAt = getColumnIndexOrThrow(_stmt, "receivedAt")
                val _cursorIndexOfSentInterface = getColumnIndexOrThrow(_stmt, "sentInterface")
                val _cursorIndexOfSignatureStatus = getColumnIndexOrThrow(_stmt, "signatureStatus")
                val _cursorIndexOfNotificationHandled = getColumnIndexOrThrow(_stmt, "notificationHandled")
                val _cursorIndexOfThreadId = getColumnIndexOrThrow(_stmt, "threadId")
                val _result = mutableListOf<MessageEntity>()
                // step() advances one row per call and returns false after the last row, so
                // exactly one entity is added per returned row. For example, a page with a limit
                // of 20 but only 7 rows left ends after 7 iterations.
                while (_stmt.step()) {
                    val _item: MessageEntity
                    // The id, hash, content and timestamp columns are read with no null check, so
                    // every row must hold a value in each of them.
                    val _tmpId: String = _stmt.getText(_cursorIndexOfId)
                    val _tmpConversationHash: String = _stmt.getText(_cursorIndexOfConversationHash)
                    val _tmpIdentityHash: String = _stmt.getText(_cursorIndexOfIdentityHash)
                    val _tmpContent: String = _stmt.getText(_cursorIndexOfContent)
                    val _tmpTimestamp: Long = _stmt.getLong(_cursorIndexOfTimestamp)
                    val _tmpIsFromMe: Boolean
                    // Booleans are stored as integers, and any non-zero value becomes true: 1
                    // reads as true and 0 as false.
                    val _tmp: Int = _stmt.getLong(_cursorIndexOfIsFromMe).toInt()
                    _tmpIsFromMe = _tmp != 0
                    val _tmpStatus: String = _stmt.getText(_cursorIndexOfStatus)
                    val _tmpIsRead: Boolean
                    val _tmp_1: Int = _stmt.getLong(_cursorIndexOfIsRead).toInt()
                    _tmpIsRead = _tmp_1 != 0
                    // Each optional column is first tested with isNull. An SQL NULL becomes a
                    // Kotlin null, and only a present value is fetched with the typed getter. The
                    // same pattern repeats for every nullable field below.
                    val _tmpFieldsJson: String?
                    if (_stmt.isNull(_cursorIndexOfFieldsJson)) {
                        _tmpFieldsJson = null
                    } else {
                        _tmpFieldsJson = _stmt.getText(_cursorIndexOfFieldsJson)
                    }
                    val _tmpReactionsJson: String?
                    if (_stmt.isNull(_cursorIndexOfReactionsJson)) {
                        _tmpReactionsJson = null
                    } else {
                        _tmpReactionsJson = _stmt.getText(_cursorIndexOfReactionsJson)
                    }
                    val _tmpDeliveryMethod: String?
                    if (_stmt.isNull(_cursorIndexOfDeliveryMethod)) {
                        _tmpDeliveryMethod = null
                    } else {
                        _tmpDeliveryMethod = _stmt.getText(_cursorIndexOfDeliveryMethod)
                    }
                    val _tmpErrorMessage: String?
                    if (_stmt.isNull(_cursorIndexOfErrorMessage)) {
                        _tmpErrorMessage = null
                    } else {
                        _tmpErrorMessage = _stmt.getText(_cursorIndexOfErrorMessage)
                    }
                    val _tmpReplyToMessageId: String?
                    if (_stmt.isNull(_cursorIndexOfReplyToMessageId)) {
                        _tmpReplyToMessageId = null
                    } else {
                        _tmpReplyToMessageId = _stmt.getText(_cursorIndexOfReplyToMessageId)
                    }
                    val _tmpReceivedHopCount: Int?
                    if (_stmt.isNull(_cursorIndexOfReceivedHopCount)) {
                        _tmpReceivedHopCount = null
                    } else {
                        // Integer columns come back as Long and are narrowed to the entity's Int
                        // field.
                        _tmpReceivedHopCount = _stmt.getLong(_cursorIndexOfReceivedHopCount).toInt()
                    }
                    val _tmpReceivedInterface: String?
                    if (_stmt.isNull(_cursorIndexOfReceivedInterface)) {
                        _tmpReceivedInterface = null
                    } else {
                        _tmpReceivedInterface = _stmt.getText(_cursorIndexOfReceivedInterface)
                    }
                    val _tmpReceivedRssi: Int?
                    if (_stmt.isNull(_cursorIndexOfReceivedRssi)) {
                        _tmpReceivedRssi = null
                    } else {
                        _tmpReceivedRssi = _stmt.getLong(_cursorIndexOfReceivedRssi).toInt()
                    }
                    val _tmpReceivedSnr: Float?
                    if (_stmt.isNull(_cursorIndexOfReceivedSnr)) {
                        _tmpReceivedSnr = null
                    } else {
                        // Real numbers are read as double and narrowed to Float. For example, 7.25
                        // survives exactly, while finer fractions may round.
                        _tmpReceivedSnr = _stmt.getDouble(_cursorIndexOfReceivedSnr).toFloat()
                    }
                    val _tmpReceivedAt: Long?
                    if (_stmt.isNull(_cursorIndexOfReceivedAt)) {
                        _tmpReceivedAt = null
                    } else {
                        _tmpReceivedAt = _stmt.getLong(_cursorIndexOfReceivedAt)
                    }
                    val _tmpSentInterface: String?
                    if (_stmt.isNull(_cursorIndexOfSentInterface)) {
                        _tmpSentInterface = null
                    } else {
                        _tmpSentInterface = _stmt.getText(_cursorIndexOfSentInterface)
                    }
                    val _tmpSignatureStatus: SignatureStatus?
                    if (_stmt.isNull(_cursorIndexOfSignatureStatus)) {
                        _tmpSignatureStatus = null
                    } else {
                        val _tmp_2: String = _stmt.getText(_cursorIndexOfSignatureStatus)
                        // Only non-NULL text reaches the DAO's string-to-enum converter; a NULL
                        // cell leaves the status null without calling it.
                        _tmpSignatureStatus = dao.__SignatureStatus_stringToEnum(_tmp_2)
                    }
                    val _tmpNotificationHandled: Boolean
                    val _tmp_3: Int = _stmt.getLong(_cursorIndexOfNotificationHandled).toInt()
                    _tmpNotificationHandled = _tmp_3 != 0
                    val _tmpThreadId: ByteArray?
                    if (_stmt.isNull(_cursorIndexOfThreadId)) {
                        _tmpThreadId = null
                    } else {
                        // threadId is kept as the raw blob bytes rather than text.
                        _tmpThreadId = _stmt.getBlob(_cursorIndexOfThreadId)
                    }
                    // Arguments are positional, so their order must follow MessageEntity's
                    // constructor parameters exactly. Adding or reordering a field there means
                    // updating both the index lookups above and this call.
                    _item =
                        MessageEntity(
                            _tmpId,
                            _tmpConversationHash,
                            _tmpIdentityHash,
                            _tmpContent,
                            _tmpTimestamp,
                            _tmpIsFromMe,
                            _tmpStatus,
                            _tmpIsRead,
                            _tmpFieldsJson,
                            _tmpReactionsJson,
                            _tmpDeliveryMethod,
                            _tmpErrorMessage,
                            _tmpReplyToMessageId,
                            _tmpReceivedHopCount,
                            _tmpReceivedInterface,
                            _tmpReceivedRssi,
                            _tmpReceivedSnr,
                            _tmpReceivedAt,
                            _tmpSentInterface,
                            _tmpSignatureStatus,
                            _tmpNotificationHandled,
                            _tmpThreadId,
                        )
                    _result.add(_item)
                }
                // Leaves the block with the finished page, and the finally clause still closes the
                // statement on the way out.
                return@performSuspending _result
            } finally {
                _stmt.close()
            }
        }
    }
}
