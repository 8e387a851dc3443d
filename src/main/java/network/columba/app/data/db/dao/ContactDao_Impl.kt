package network.columba.app.data.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.ContactEntity
import network.columba.app.data.db.entity.ContactStatus
import network.columba.app.data.model.EnrichedContact

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class ContactDao_Impl(
  __db: RoomDatabase,
) : ContactDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfContactEntity: EntityInsertAdapter<ContactEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfContactEntity = object : EntityInsertAdapter<ContactEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `contacts` (`destinationHash`,`identityHash`,`publicKey`,`customNickname`,`notes`,`tags`,`addedTimestamp`,`addedVia`,`lastInteractionTimestamp`,`isPinned`,`status`,`isMyRelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ContactEntity) {
        statement.bindText(1, entity.destinationHash)
        statement.bindText(2, entity.identityHash)
        val _tmpPublicKey: ByteArray? = entity.publicKey
        if (_tmpPublicKey == null) {
          statement.bindNull(3)
        } else {
          statement.bindBlob(3, _tmpPublicKey)
        }
        val _tmpCustomNickname: String? = entity.customNickname
        if (_tmpCustomNickname == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCustomNickname)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpNotes)
        }
        val _tmpTags: String? = entity.tags
        if (_tmpTags == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpTags)
        }
        statement.bindLong(7, entity.addedTimestamp)
        statement.bindText(8, entity.addedVia)
        statement.bindLong(9, entity.lastInteractionTimestamp)
        val _tmp: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindText(11, __ContactStatus_enumToString(entity.status))
        val _tmp_1: Int = if (entity.isMyRelay) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
      }
    }
  }

  /**
   * Saves the contact, replacing a stored one with the same key.
   */
  public override suspend fun insertContact(contact: ContactEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfContactEntity.insert(_connection, contact)
  }

  public override suspend fun getContact(destinationHash: String, identityHash: String): ContactEntity? {
    val _sql: String = "SELECT * FROM contacts WHERE destinationHash = ? AND identityHash = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, destinationHash)
        _argIndex++
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfCustomNickname: Int = getColumnIndexOrThrow(_stmt, "customNickname")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfAddedTimestamp: Int = getColumnIndexOrThrow(_stmt, "addedTimestamp")
        val _columnIndexOfAddedVia: Int = getColumnIndexOrThrow(_stmt, "addedVia")
        val _columnIndexOfLastInteractionTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastInteractionTimestamp")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsMyRelay: Int = getColumnIndexOrThrow(_stmt, "isMyRelay")
        val _result: ContactEntity?
        if (_stmt.step()) {
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpPublicKey: ByteArray?
          if (_stmt.isNull(_columnIndexOfPublicKey)) {
            _tmpPublicKey = null
          } else {
            _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          }
          val _tmpCustomNickname: String?
          if (_stmt.isNull(_columnIndexOfCustomNickname)) {
            _tmpCustomNickname = null
          } else {
            _tmpCustomNickname = _stmt.getText(_columnIndexOfCustomNickname)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpTags: String?
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags)
          }
          val _tmpAddedTimestamp: Long
          _tmpAddedTimestamp = _stmt.getLong(_columnIndexOfAddedTimestamp)
          val _tmpAddedVia: String
          _tmpAddedVia = _stmt.getText(_columnIndexOfAddedVia)
          val _tmpLastInteractionTimestamp: Long
          _tmpLastInteractionTimestamp = _stmt.getLong(_columnIndexOfLastInteractionTimestamp)
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpStatus: ContactStatus
          _tmpStatus = __ContactStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpIsMyRelay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsMyRelay).toInt()
          _tmpIsMyRelay = _tmp_1 != 0
          _result = ContactEntity(_tmpDestinationHash,_tmpIdentityHash,_tmpPublicKey,_tmpCustomNickname,_tmpNotes,_tmpTags,_tmpAddedTimestamp,_tmpAddedVia,_tmpLastInteractionTimestamp,_tmpIsPinned,_tmpStatus,_tmpIsMyRelay)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllContacts(identityHash: String): Flow<List<ContactEntity>> {
    val _sql: String = "SELECT * FROM contacts WHERE identityHash = ? ORDER BY isPinned DESC, addedTimestamp DESC"
    return createFlow(__db, false, arrayOf("contacts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfCustomNickname: Int = getColumnIndexOrThrow(_stmt, "customNickname")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfAddedTimestamp: Int = getColumnIndexOrThrow(_stmt, "addedTimestamp")
        val _columnIndexOfAddedVia: Int = getColumnIndexOrThrow(_stmt, "addedVia")
        val _columnIndexOfLastInteractionTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastInteractionTimestamp")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsMyRelay: Int = getColumnIndexOrThrow(_stmt, "isMyRelay")
        val _result: MutableList<ContactEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ContactEntity
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpPublicKey: ByteArray?
          if (_stmt.isNull(_columnIndexOfPublicKey)) {
            _tmpPublicKey = null
          } else {
            _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          }
          val _tmpCustomNickname: String?
          if (_stmt.isNull(_columnIndexOfCustomNickname)) {
            _tmpCustomNickname = null
          } else {
            _tmpCustomNickname = _stmt.getText(_columnIndexOfCustomNickname)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpTags: String?
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags)
          }
          val _tmpAddedTimestamp: Long
          _tmpAddedTimestamp = _stmt.getLong(_columnIndexOfAddedTimestamp)
          val _tmpAddedVia: String
          _tmpAddedVia = _stmt.getText(_columnIndexOfAddedVia)
          val _tmpLastInteractionTimestamp: Long
          _tmpLastInteractionTimestamp = _stmt.getLong(_columnIndexOfLastInteractionTimestamp)
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpStatus: ContactStatus
          _tmpStatus = __ContactStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpIsMyRelay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsMyRelay).toInt()
          _tmpIsMyRelay = _tmp_1 != 0
          _item = ContactEntity(_tmpDestinationHash,_tmpIdentityHash,_tmpPublicKey,_tmpCustomNickname,_tmpNotes,_tmpTags,_tmpAddedTimestamp,_tmpAddedVia,_tmpLastInteractionTimestamp,_tmpIsPinned,_tmpStatus,_tmpIsMyRelay)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getPinnedContacts(identityHash: String): Flow<List<ContactEntity>> {
    val _sql: String = "SELECT * FROM contacts WHERE identityHash = ? AND isPinned = 1 ORDER BY addedTimestamp DESC"
    return createFlow(__db, false, arrayOf("contacts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfCustomNickname: Int = getColumnIndexOrThrow(_stmt, "customNickname")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfAddedTimestamp: Int = getColumnIndexOrThrow(_stmt, "addedTimestamp")
        val _columnIndexOfAddedVia: Int = getColumnIndexOrThrow(_stmt, "addedVia")
        val _columnIndexOfLastInteractionTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastInteractionTimestamp")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsMyRelay: Int = getColumnIndexOrThrow(_stmt, "isMyRelay")
        val _result: MutableList<ContactEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ContactEntity
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpPublicKey: ByteArray?
          if (_stmt.isNull(_columnIndexOfPublicKey)) {
            _tmpPublicKey = null
          } else {
            _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          }
          val _tmpCustomNickname: String?
          if (_stmt.isNull(_columnIndexOfCustomNickname)) {
            _tmpCustomNickname = null
          } else {
            _tmpCustomNickname = _stmt.getText(_columnIndexOfCustomNickname)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpTags: String?
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags)
          }
          val _tmpAddedTimestamp: Long
          _tmpAddedTimestamp = _stmt.getLong(_columnIndexOfAddedTimestamp)
          val _tmpAddedVia: String
          _tmpAddedVia = _stmt.getText(_columnIndexOfAddedVia)
          val _tmpLastInteractionTimestamp: Long
          _tmpLastInteractionTimestamp = _stmt.getLong(_columnIndexOfLastInteractionTimestamp)
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpStatus: ContactStatus
          _tmpStatus = __ContactStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpIsMyRelay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsMyRelay).toInt()
          _tmpIsMyRelay = _tmp_1 != 0
          _item = ContactEntity(_tmpDestinationHash,_tmpIdentityHash,_tmpPublicKey,_tmpCustomNickname,_tmpNotes,_tmpTags,_tmpAddedTimestamp,_tmpAddedVia,_tmpLastInteractionTimestamp,_tmpIsPinned,_tmpStatus,_tmpIsMyRelay)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getContactCountFlow(identityHash: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM contacts WHERE identityHash = ?"
    return createFlow(__db, false, arrayOf("contacts")) { _connection ->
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

  public override fun getContactFlow(destinationHash: String, identityHash: String): Flow<ContactEntity?> {
    val _sql: String = "SELECT * FROM contacts WHERE destinationHash = ? AND identityHash = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("contacts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, destinationHash)
        _argIndex++
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfCustomNickname: Int = getColumnIndexOrThrow(_stmt, "customNickname")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfAddedTimestamp: Int = getColumnIndexOrThrow(_stmt, "addedTimestamp")
        val _columnIndexOfAddedVia: Int = getColumnIndexOrThrow(_stmt, "addedVia")
        val _columnIndexOfLastInteractionTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastInteractionTimestamp")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsMyRelay: Int = getColumnIndexOrThrow(_stmt, "isMyRelay")
        val _result: ContactEntity?
        if (_stmt.step()) {
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpPublicKey: ByteArray?
          if (_stmt.isNull(_columnIndexOfPublicKey)) {
            _tmpPublicKey = null
          } else {
            _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          }
          val _tmpCustomNickname: String?
          if (_stmt.isNull(_columnIndexOfCustomNickname)) {
            _tmpCustomNickname = null
          } else {
            _tmpCustomNickname = _stmt.getText(_columnIndexOfCustomNickname)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpTags: String?
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags)
          }
          val _tmpAddedTimestamp: Long
          _tmpAddedTimestamp = _stmt.getLong(_columnIndexOfAddedTimestamp)
          val _tmpAddedVia: String
          _tmpAddedVia = _stmt.getText(_columnIndexOfAddedVia)
          val _tmpLastInteractionTimestamp: Long
          _tmpLastInteractionTimestamp = _stmt.getLong(_columnIndexOfLastInteractionTimestamp)
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpStatus: ContactStatus
          _tmpStatus = __ContactStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpIsMyRelay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsMyRelay).toInt()
          _tmpIsMyRelay = _tmp_1 != 0
          _result = ContactEntity(_tmpDestinationHash,_tmpIdentityHash,_tmpPublicKey,_tmpCustomNickname,_tmpNotes,_tmpTags,_tmpAddedTimestamp,_tmpAddedVia,_tmpLastInteractionTimestamp,_tmpIsPinned,_tmpStatus,_tmpIsMyRelay)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun contactExistsFlow(destinationHash: String, identityHash: String): Flow<Boolean> {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM contacts WHERE destinationHash = ? AND identityHash = ?)"
    return createFlow(__db, false, arrayOf("contacts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, destinationHash)
        _argIndex++
        _stmt.bindText(_argIndex, identityHash)
        val _result: Boolean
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
   * Contacts with their latest announce and icon, pinned first, then by name. A contact is
   * receiving-location-from while it has a shared location that has not expired.
   */
  public override fun getEnrichedContacts(identityHash: String): Flow<List<EnrichedContact>> {
    val _sql: String = "SELECT c.destinationHash, c.publicKey, COALESCE(NULLIF(c.customNickname, ''), a.peerName, c.destinationHash) AS displayName, c.customNickname, a.peerName AS announceName, a.lastSeenTimestamp, a.hops, a.nodeType, c.notes, c.tags, c.addedTimestamp, c.addedVia, c.isPinned, c.isMyRelay, c.status, pi.iconName, pi.foregroundColor AS iconForegroundColor, pi.backgroundColor AS iconBackgroundColor, EXISTS(SELECT 1 FROM received_locations rl WHERE rl.senderHash = c.destinationHash AND (rl.expiresAt IS NULL OR rl.expiresAt > CAST(strftime('%s', 'now') AS INTEGER) * 1000)) AS isReceivingLocationFrom FROM contacts c LEFT JOIN announces a ON a.destinationHash = c.destinationHash LEFT JOIN peer_icons pi ON pi.destinationHash = c.destinationHash WHERE c.identityHash = ? ORDER BY c.isPinned DESC, displayName COLLATE NOCASE ASC"
    return createFlow(__db, false, arrayOf("contacts", "announces", "peer_icons", "received_locations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfCustomNickname: Int = getColumnIndexOrThrow(_stmt, "customNickname")
        val _columnIndexOfAnnounceName: Int = getColumnIndexOrThrow(_stmt, "announceName")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _columnIndexOfNodeType: Int = getColumnIndexOrThrow(_stmt, "nodeType")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfAddedTimestamp: Int = getColumnIndexOrThrow(_stmt, "addedTimestamp")
        val _columnIndexOfAddedVia: Int = getColumnIndexOrThrow(_stmt, "addedVia")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfIsMyRelay: Int = getColumnIndexOrThrow(_stmt, "isMyRelay")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIconName: Int = getColumnIndexOrThrow(_stmt, "iconName")
        val _columnIndexOfIconForegroundColor: Int = getColumnIndexOrThrow(_stmt, "iconForegroundColor")
        val _columnIndexOfIconBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "iconBackgroundColor")
        val _columnIndexOfIsReceivingLocationFrom: Int = getColumnIndexOrThrow(_stmt, "isReceivingLocationFrom")
        val _result: MutableList<EnrichedContact> = mutableListOf()
        while (_stmt.step()) {
          val _item: EnrichedContact
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPublicKey: ByteArray?
          if (_stmt.isNull(_columnIndexOfPublicKey)) {
            _tmpPublicKey = null
          } else {
            _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          }
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpCustomNickname: String?
          if (_stmt.isNull(_columnIndexOfCustomNickname)) {
            _tmpCustomNickname = null
          } else {
            _tmpCustomNickname = _stmt.getText(_columnIndexOfCustomNickname)
          }
          val _tmpAnnounceName: String?
          if (_stmt.isNull(_columnIndexOfAnnounceName)) {
            _tmpAnnounceName = null
          } else {
            _tmpAnnounceName = _stmt.getText(_columnIndexOfAnnounceName)
          }
          val _tmpLastSeenTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfLastSeenTimestamp)) {
            _tmpLastSeenTimestamp = null
          } else {
            _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          }
          val _tmpHops: Int?
          if (_stmt.isNull(_columnIndexOfHops)) {
            _tmpHops = null
          } else {
            _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          }
          val _tmpNodeType: String?
          if (_stmt.isNull(_columnIndexOfNodeType)) {
            _tmpNodeType = null
          } else {
            _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpTags: String?
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags)
          }
          val _tmpAddedTimestamp: Long
          _tmpAddedTimestamp = _stmt.getLong(_columnIndexOfAddedTimestamp)
          val _tmpAddedVia: String
          _tmpAddedVia = _stmt.getText(_columnIndexOfAddedVia)
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpIsMyRelay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsMyRelay).toInt()
          _tmpIsMyRelay = _tmp_1 != 0
          val _tmpStatus: ContactStatus
          _tmpStatus = __ContactStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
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
          val _tmpIsReceivingLocationFrom: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsReceivingLocationFrom).toInt()
          _tmpIsReceivingLocationFrom = _tmp_2 != 0
          _item =
            EnrichedContact(
              destinationHash = _tmpDestinationHash,
              publicKey = _tmpPublicKey,
              displayName = _tmpDisplayName,
              customNickname = _tmpCustomNickname,
              announceName = _tmpAnnounceName,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              hops = _tmpHops,
              nodeType = _tmpNodeType,
              notes = _tmpNotes,
              tags = _tmpTags,
              addedTimestamp = _tmpAddedTimestamp,
              addedVia = _tmpAddedVia,
              isPinned = _tmpIsPinned,
              isMyRelay = _tmpIsMyRelay,
              status = _tmpStatus,
              iconName = _tmpIconName,
              iconForegroundColor = _tmpIconForegroundColor,
              iconBackgroundColor = _tmpIconBackgroundColor,
              isReceivingLocationFrom = _tmpIsReceivingLocationFrom,
            )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getMyRelayFlow(identityHash: String): Flow<ContactEntity?> {
    val _sql: String = "SELECT * FROM contacts WHERE identityHash = ? AND isMyRelay = 1 LIMIT 1"
    return createFlow(__db, false, arrayOf("contacts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfCustomNickname: Int = getColumnIndexOrThrow(_stmt, "customNickname")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfAddedTimestamp: Int = getColumnIndexOrThrow(_stmt, "addedTimestamp")
        val _columnIndexOfAddedVia: Int = getColumnIndexOrThrow(_stmt, "addedVia")
        val _columnIndexOfLastInteractionTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastInteractionTimestamp")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsMyRelay: Int = getColumnIndexOrThrow(_stmt, "isMyRelay")
        val _result: ContactEntity?
        if (_stmt.step()) {
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpPublicKey: ByteArray?
          if (_stmt.isNull(_columnIndexOfPublicKey)) {
            _tmpPublicKey = null
          } else {
            _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          }
          val _tmpCustomNickname: String?
          if (_stmt.isNull(_columnIndexOfCustomNickname)) {
            _tmpCustomNickname = null
          } else {
            _tmpCustomNickname = _stmt.getText(_columnIndexOfCustomNickname)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpTags: String?
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags)
          }
          val _tmpAddedTimestamp: Long
          _tmpAddedTimestamp = _stmt.getLong(_columnIndexOfAddedTimestamp)
          val _tmpAddedVia: String
          _tmpAddedVia = _stmt.getText(_columnIndexOfAddedVia)
          val _tmpLastInteractionTimestamp: Long
          _tmpLastInteractionTimestamp = _stmt.getLong(_columnIndexOfLastInteractionTimestamp)
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpStatus: ContactStatus
          _tmpStatus = __ContactStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpIsMyRelay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsMyRelay).toInt()
          _tmpIsMyRelay = _tmp_1 != 0
          _result = ContactEntity(_tmpDestinationHash,_tmpIdentityHash,_tmpPublicKey,_tmpCustomNickname,_tmpNotes,_tmpTags,_tmpAddedTimestamp,_tmpAddedVia,_tmpLastInteractionTimestamp,_tmpIsPinned,_tmpStatus,_tmpIsMyRelay)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun isMyRelayFlow(destinationHash: String, identityHash: String): Flow<Boolean> {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM contacts WHERE destinationHash = ? AND identityHash = ? AND isMyRelay = 1)"
    return createFlow(__db, false, arrayOf("contacts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, destinationHash)
        _argIndex++
        _stmt.bindText(_argIndex, identityHash)
        val _result: Boolean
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

  private fun __ContactStatus_enumToString(_value: ContactStatus): String = when (_value) {
    ContactStatus.ACTIVE -> "ACTIVE"
    ContactStatus.PENDING_IDENTITY -> "PENDING_IDENTITY"
    ContactStatus.UNRESOLVED -> "UNRESOLVED"
  }

  private fun __ContactStatus_stringToEnum(_value: String): ContactStatus = when (_value) {
    "ACTIVE" -> ContactStatus.ACTIVE
    "PENDING_IDENTITY" -> ContactStatus.PENDING_IDENTITY
    "UNRESOLVED" -> ContactStatus.UNRESOLVED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
