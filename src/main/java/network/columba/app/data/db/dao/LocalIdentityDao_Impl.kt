/*
 * Implements LocalIdentityDao against the local_identities table by preparing SQL on a Room
 * connection and mapping each result row to a LocalIdentityEntity. Reads run through
 * performSuspending as read-only work outside a transaction, and writes run as writable work
 * inside a transaction. getActiveIdentity instead returns a Flow from createFlow, which re-runs
 * its query after Room sees local_identities change. Every method prepares its statement, binds
 * arguments by 1-based index, steps it and closes it in a finally block. The four row-reading
 * methods repeat the same column-to-field mapping, so a column change must be made in each of them
 * and in the insert adapter.
 */
package network.columba.app.data.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.LocalIdentityEntity

/**
 * Holds only the database and one insert adapter, with no query state kept between calls, so its
 * methods can be called in any order.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class LocalIdentityDao_Impl(
  __db: RoomDatabase,
) : LocalIdentityDao {
  /**
   * Source of connections for performSuspending and of change signals for createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertIdentity call.
   */
  private val __insertAdapterOfLocalIdentityEntity: EntityInsertAdapter<LocalIdentityEntity>

  init {
    this.__db = __db
    // createQuery and bind must agree on 15 columns and 15 placeholders, bound at indices 1 to 15
    // in column order.
    this.__insertAdapterOfLocalIdentityEntity = object : EntityInsertAdapter<LocalIdentityEntity>() {
      // OR ABORT: a row with the same identityHash, or any other constraint violation, makes the
      // insert throw and leaves the existing row untouched.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `local_identities` (`identityHash`,`displayName`,`destinationHash`,`filePath`,`keyData`,`encryptedKeyData`,`keyEncryptionVersion`,`passwordSalt`,`passwordVerificationHash`,`createdTimestamp`,`lastUsedTimestamp`,`isActive`,`iconName`,`iconForegroundColor`,`iconBackgroundColor`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Non-null strings and longs are bound directly. Each nullable blob or string is checked
      // first and written as SQL NULL when absent, since bindBlob and bindText take non-null
      // values.
      protected override fun bind(statement: SQLiteStatement, entity: LocalIdentityEntity) {
        statement.bindText(1, entity.identityHash)
        statement.bindText(2, entity.displayName)
        statement.bindText(3, entity.destinationHash)
        statement.bindText(4, entity.filePath)
        // keyData and encryptedKeyData are each bound on their own, so the row stores exactly what
        // the entity carries for each.
        val _tmpKeyData: ByteArray? = entity.keyData
        if (_tmpKeyData == null) {
          statement.bindNull(5)
        } else {
          statement.bindBlob(5, _tmpKeyData)
        }
        val _tmpEncryptedKeyData: ByteArray? = entity.encryptedKeyData
        if (_tmpEncryptedKeyData == null) {
          statement.bindNull(6)
        } else {
          statement.bindBlob(6, _tmpEncryptedKeyData)
        }
        // keyEncryptionVersion is non-nullable and is always bound, including a value of 0.
        statement.bindLong(7, entity.keyEncryptionVersion.toLong())
        val _tmpPasswordSalt: ByteArray? = entity.passwordSalt
        if (_tmpPasswordSalt == null) {
          statement.bindNull(8)
        } else {
          statement.bindBlob(8, _tmpPasswordSalt)
        }
        val _tmpPasswordVerificationHash: ByteArray? = entity.passwordVerificationHash
        if (_tmpPasswordVerificationHash == null) {
          statement.bindNull(9)
        } else {
          statement.bindBlob(9, _tmpPasswordVerificationHash)
        }
        // Timestamps are bound as given; no default time is filled in here.
        statement.bindLong(10, entity.createdTimestamp)
        statement.bindLong(11, entity.lastUsedTimestamp)
        // Booleans are stored as 1 or 0. The readers below treat any nonzero value as true.
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        // Icon fields are optional: null maps to SQL NULL and reads back as null.
        val _tmpIconName: String? = entity.iconName
        if (_tmpIconName == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpIconName)
        }
        val _tmpIconForegroundColor: String? = entity.iconForegroundColor
        if (_tmpIconForegroundColor == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpIconForegroundColor)
        }
        val _tmpIconBackgroundColor: String? = entity.iconBackgroundColor
        if (_tmpIconBackgroundColor == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpIconBackgroundColor)
        }
      }
    }
  }

  /**
   * ABORT, not REPLACE: replacing would cascade-delete the identity's data.
   */
  public override suspend fun insertIdentity(identity: LocalIdentityEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLocalIdentityEntity.insert(_connection, identity)
  }

  /**
   * Returns the first row matching the hash, or null when none matches.
   */
  public override suspend fun getIdentity(identityHash: String): LocalIdentityEntity? {
    // Same SQL as on the interface, with :identityHash replaced by a positional placeholder.
    val _sql: String = "SELECT * FROM local_identities WHERE identityHash = ? LIMIT 1"
    // The arguments true, false request read-only work with no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // identityHash fills the single placeholder at index 1.
        _stmt.bindText(_argIndex, identityHash)
        // Column positions are looked up by name once, before stepping. A missing column makes
        // getColumnIndexOrThrow throw rather than read the wrong column.
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfKeyData: Int = getColumnIndexOrThrow(_stmt, "keyData")
        val _columnIndexOfEncryptedKeyData: Int = getColumnIndexOrThrow(_stmt, "encryptedKeyData")
        val _columnIndexOfKeyEncryptionVersion: Int = getColumnIndexOrThrow(_stmt, "keyEncryptionVersion")
        val _columnIndexOfPasswordSalt: Int = getColumnIndexOrThrow(_stmt, "passwordSalt")
        val _columnIndexOfPasswordVerificationHash: Int = getColumnIndexOrThrow(_stmt, "passwordVerificationHash")
        val _columnIndexOfCreatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _columnIndexOfLastUsedTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastUsedTimestamp")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfIconName: Int = getColumnIndexOrThrow(_stmt, "iconName")
        val _columnIndexOfIconForegroundColor: Int = getColumnIndexOrThrow(_stmt, "iconForegroundColor")
        val _columnIndexOfIconBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "iconBackgroundColor")
        val _result: LocalIdentityEntity?
        if (_stmt.step()) {
          // step() returned true, so one row is available. With no row, the else branch yields
          // null.
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          // Nullable blob columns are tested with isNull first, so a stored NULL becomes a Kotlin
          // null rather than a blob read.
          val _tmpKeyData: ByteArray?
          if (_stmt.isNull(_columnIndexOfKeyData)) {
            _tmpKeyData = null
          } else {
            _tmpKeyData = _stmt.getBlob(_columnIndexOfKeyData)
          }
          val _tmpEncryptedKeyData: ByteArray?
          if (_stmt.isNull(_columnIndexOfEncryptedKeyData)) {
            _tmpEncryptedKeyData = null
          } else {
            _tmpEncryptedKeyData = _stmt.getBlob(_columnIndexOfEncryptedKeyData)
          }
          val _tmpKeyEncryptionVersion: Int
          // The column is read as a 64-bit integer and narrowed with toInt(), which keeps only the
          // low 32 bits. Values within Int range come back unchanged.
          _tmpKeyEncryptionVersion = _stmt.getLong(_columnIndexOfKeyEncryptionVersion).toInt()
          val _tmpPasswordSalt: ByteArray?
          if (_stmt.isNull(_columnIndexOfPasswordSalt)) {
            _tmpPasswordSalt = null
          } else {
            _tmpPasswordSalt = _stmt.getBlob(_columnIndexOfPasswordSalt)
          }
          val _tmpPasswordVerificationHash: ByteArray?
          if (_stmt.isNull(_columnIndexOfPasswordVerificationHash)) {
            _tmpPasswordVerificationHash = null
          } else {
            _tmpPasswordVerificationHash = _stmt.getBlob(_columnIndexOfPasswordVerificationHash)
          }
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          val _tmpLastUsedTimestamp: Long
          _tmpLastUsedTimestamp = _stmt.getLong(_columnIndexOfLastUsedTimestamp)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          // Any nonzero stored value reads as true; for example, 2 becomes true and 0 becomes
          // false.
          _tmpIsActive = _tmp != 0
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
          // Arguments are passed by position in the constructor's order. Reordering the entity's
          // constructor parameters requires the same change here.
          _result = LocalIdentityEntity(_tmpIdentityHash,_tmpDisplayName,_tmpDestinationHash,_tmpFilePath,_tmpKeyData,_tmpEncryptedKeyData,_tmpKeyEncryptionVersion,_tmpPasswordSalt,_tmpPasswordVerificationHash,_tmpCreatedTimestamp,_tmpLastUsedTimestamp,_tmpIsActive,_tmpIconName,_tmpIconForegroundColor,_tmpIconBackgroundColor)
        } else {
          _result = null
        }
        // The block's last expression is the value performSuspending returns to the caller.
        _result
      } finally {
        // Runs whether the read succeeds or throws, so the prepared statement is always closed.
        _stmt.close()
      }
    }
  }

  /**
   * Emits the active identity now and again after each change Room records on local_identities. It
   * emits null while no row is active.
   */
  public override fun getActiveIdentity(): Flow<LocalIdentityEntity?> {
    val _sql: String = "SELECT * FROM local_identities WHERE isActive = 1 LIMIT 1"
    // The argument false means no transaction per run. The array lists the tables whose changes
    // re-run the block.
    return createFlow(__db, false, arrayOf("local_identities")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up again on each re-run, because every run prepares a new statement.
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfKeyData: Int = getColumnIndexOrThrow(_stmt, "keyData")
        val _columnIndexOfEncryptedKeyData: Int = getColumnIndexOrThrow(_stmt, "encryptedKeyData")
        val _columnIndexOfKeyEncryptionVersion: Int = getColumnIndexOrThrow(_stmt, "keyEncryptionVersion")
        val _columnIndexOfPasswordSalt: Int = getColumnIndexOrThrow(_stmt, "passwordSalt")
        val _columnIndexOfPasswordVerificationHash: Int = getColumnIndexOrThrow(_stmt, "passwordVerificationHash")
        val _columnIndexOfCreatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _columnIndexOfLastUsedTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastUsedTimestamp")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfIconName: Int = getColumnIndexOrThrow(_stmt, "iconName")
        val _columnIndexOfIconForegroundColor: Int = getColumnIndexOrThrow(_stmt, "iconForegroundColor")
        val _columnIndexOfIconBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "iconBackgroundColor")
        val _result: LocalIdentityEntity?
        if (_stmt.step()) {
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpKeyData: ByteArray?
          if (_stmt.isNull(_columnIndexOfKeyData)) {
            _tmpKeyData = null
          } else {
            _tmpKeyData = _stmt.getBlob(_columnIndexOfKeyData)
          }
          val _tmpEncryptedKeyData: ByteArray?
          if (_stmt.isNull(_columnIndexOfEncryptedKeyData)) {
            _tmpEncryptedKeyData = null
          } else {
            _tmpEncryptedKeyData = _stmt.getBlob(_columnIndexOfEncryptedKeyData)
          }
          val _tmpKeyEncryptionVersion: Int
          _tmpKeyEncryptionVersion = _stmt.getLong(_columnIndexOfKeyEncryptionVersion).toInt()
          val _tmpPasswordSalt: ByteArray?
          if (_stmt.isNull(_columnIndexOfPasswordSalt)) {
            _tmpPasswordSalt = null
          } else {
            _tmpPasswordSalt = _stmt.getBlob(_columnIndexOfPasswordSalt)
          }
          val _tmpPasswordVerificationHash: ByteArray?
          if (_stmt.isNull(_columnIndexOfPasswordVerificationHash)) {
            _tmpPasswordVerificationHash = null
          } else {
            _tmpPasswordVerificationHash = _stmt.getBlob(_columnIndexOfPasswordVerificationHash)
          }
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          val _tmpLastUsedTimestamp: Long
          _tmpLastUsedTimestamp = _stmt.getLong(_columnIndexOfLastUsedTimestamp)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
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
          _result = LocalIdentityEntity(_tmpIdentityHash,_tmpDisplayName,_tmpDestinationHash,_tmpFilePath,_tmpKeyData,_tmpEncryptedKeyData,_tmpKeyEncryptionVersion,_tmpPasswordSalt,_tmpPasswordVerificationHash,_tmpCreatedTimestamp,_tmpLastUsedTimestamp,_tmpIsActive,_tmpIconName,_tmpIconForegroundColor,_tmpIconBackgroundColor)
        } else {
          // No active row yields null in the Flow instead of ending it.
          _result = null
        }
        _result
      } finally {
        // The statement is closed after every run, including runs that throw.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of the same query as getActiveIdentity, for callers that need the value once
   * inside a coroutine.
   */
  public override suspend fun getActiveIdentitySync(): LocalIdentityEntity? {
    // If more than one row is flagged active, LIMIT 1 returns whichever row SQLite yields first,
    // because no ORDER BY is given.
    val _sql: String = "SELECT * FROM local_identities WHERE isActive = 1 LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfKeyData: Int = getColumnIndexOrThrow(_stmt, "keyData")
        val _columnIndexOfEncryptedKeyData: Int = getColumnIndexOrThrow(_stmt, "encryptedKeyData")
        val _columnIndexOfKeyEncryptionVersion: Int = getColumnIndexOrThrow(_stmt, "keyEncryptionVersion")
        val _columnIndexOfPasswordSalt: Int = getColumnIndexOrThrow(_stmt, "passwordSalt")
        val _columnIndexOfPasswordVerificationHash: Int = getColumnIndexOrThrow(_stmt, "passwordVerificationHash")
        val _columnIndexOfCreatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _columnIndexOfLastUsedTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastUsedTimestamp")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfIconName: Int = getColumnIndexOrThrow(_stmt, "iconName")
        val _columnIndexOfIconForegroundColor: Int = getColumnIndexOrThrow(_stmt, "iconForegroundColor")
        val _columnIndexOfIconBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "iconBackgroundColor")
        val _result: LocalIdentityEntity?
        if (_stmt.step()) {
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpKeyData: ByteArray?
          if (_stmt.isNull(_columnIndexOfKeyData)) {
            _tmpKeyData = null
          } else {
            _tmpKeyData = _stmt.getBlob(_columnIndexOfKeyData)
          }
          val _tmpEncryptedKeyData: ByteArray?
          if (_stmt.isNull(_columnIndexOfEncryptedKeyData)) {
            _tmpEncryptedKeyData = null
          } else {
            _tmpEncryptedKeyData = _stmt.getBlob(_columnIndexOfEncryptedKeyData)
          }
          val _tmpKeyEncryptionVersion: Int
          _tmpKeyEncryptionVersion = _stmt.getLong(_columnIndexOfKeyEncryptionVersion).toInt()
          val _tmpPasswordSalt: ByteArray?
          if (_stmt.isNull(_columnIndexOfPasswordSalt)) {
            _tmpPasswordSalt = null
          } else {
            _tmpPasswordSalt = _stmt.getBlob(_columnIndexOfPasswordSalt)
          }
          val _tmpPasswordVerificationHash: ByteArray?
          if (_stmt.isNull(_columnIndexOfPasswordVerificationHash)) {
            _tmpPasswordVerificationHash = null
          } else {
            _tmpPasswordVerificationHash = _stmt.getBlob(_columnIndexOfPasswordVerificationHash)
          }
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          val _tmpLastUsedTimestamp: Long
          _tmpLastUsedTimestamp = _stmt.getLong(_columnIndexOfLastUsedTimestamp)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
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
          _result = LocalIdentityEntity(_tmpIdentityHash,_tmpDisplayName,_tmpDestinationHash,_tmpFilePath,_tmpKeyData,_tmpEncryptedKeyData,_tmpKeyEncryptionVersion,_tmpPasswordSalt,_tmpPasswordVerificationHash,_tmpCreatedTimestamp,_tmpLastUsedTimestamp,_tmpIsActive,_tmpIconName,_tmpIconForegroundColor,_tmpIconBackgroundColor)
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
   * Returns all identities oldest first by createdTimestamp, or an empty list when the table has
   * no rows.
   */
  public override suspend fun getAllIdentities(): List<LocalIdentityEntity> {
    val _sql: String = "SELECT * FROM local_identities ORDER BY createdTimestamp ASC"
    // Read-only with no transaction, like the other reads.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfIdentityHash: Int = getColumnIndexOrThrow(_stmt, "identityHash")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfKeyData: Int = getColumnIndexOrThrow(_stmt, "keyData")
        val _columnIndexOfEncryptedKeyData: Int = getColumnIndexOrThrow(_stmt, "encryptedKeyData")
        val _columnIndexOfKeyEncryptionVersion: Int = getColumnIndexOrThrow(_stmt, "keyEncryptionVersion")
        val _columnIndexOfPasswordSalt: Int = getColumnIndexOrThrow(_stmt, "passwordSalt")
        val _columnIndexOfPasswordVerificationHash: Int = getColumnIndexOrThrow(_stmt, "passwordVerificationHash")
        val _columnIndexOfCreatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _columnIndexOfLastUsedTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastUsedTimestamp")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfIconName: Int = getColumnIndexOrThrow(_stmt, "iconName")
        val _columnIndexOfIconForegroundColor: Int = getColumnIndexOrThrow(_stmt, "iconForegroundColor")
        val _columnIndexOfIconBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "iconBackgroundColor")
        // Filled row by row; the loop ends when step() returns false.
        val _result: MutableList<LocalIdentityEntity> = mutableListOf()
        // Unlike the single-row reads, a while loop is used so every matching row is read.
        while (_stmt.step()) {
          val _tmpIdentityHash: String
          _tmpIdentityHash = _stmt.getText(_columnIndexOfIdentityHash)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpKeyData: ByteArray?
          if (_stmt.isNull(_columnIndexOfKeyData)) {
            _tmpKeyData = null
          } else {
            _tmpKeyData = _stmt.getBlob(_columnIndexOfKeyData)
          }
          val _tmpEncryptedKeyData: ByteArray?
          if (_stmt.isNull(_columnIndexOfEncryptedKeyData)) {
            _tmpEncryptedKeyData = null
          } else {
            _tmpEncryptedKeyData = _stmt.getBlob(_columnIndexOfEncryptedKeyData)
          }
          val _tmpKeyEncryptionVersion: Int
          _tmpKeyEncryptionVersion = _stmt.getLong(_columnIndexOfKeyEncryptionVersion).toInt()
          val _tmpPasswordSalt: ByteArray?
          if (_stmt.isNull(_columnIndexOfPasswordSalt)) {
            _tmpPasswordSalt = null
          } else {
            _tmpPasswordSalt = _stmt.getBlob(_columnIndexOfPasswordSalt)
          }
          val _tmpPasswordVerificationHash: ByteArray?
          if (_stmt.isNull(_columnIndexOfPasswordVerificationHash)) {
            _tmpPasswordVerificationHash = null
          } else {
            _tmpPasswordVerificationHash = _stmt.getBlob(_columnIndexOfPasswordVerificationHash)
          }
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          val _tmpLastUsedTimestamp: Long
          _tmpLastUsedTimestamp = _stmt.getLong(_columnIndexOfLastUsedTimestamp)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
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
          // Rows are appended in query order, so the list keeps the ascending createdTimestamp
          // order.
          _result += LocalIdentityEntity(_tmpIdentityHash,_tmpDisplayName,_tmpDestinationHash,_tmpFilePath,_tmpKeyData,_tmpEncryptedKeyData,_tmpKeyEncryptionVersion,_tmpPasswordSalt,_tmpPasswordVerificationHash,_tmpCreatedTimestamp,_tmpLastUsedTimestamp,_tmpIsActive,_tmpIconName,_tmpIconForegroundColor,_tmpIconBackgroundColor)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears isActive on every active row and returns nothing. Run it before activateIdentity when
   * switching, so that only one row ends up active.
   */
  public override suspend fun deactivateAllIdentities() {
    val _sql: String = "UPDATE local_identities SET isActive = 0 WHERE isActive = 1"
    // The arguments false, true request writable work inside a transaction.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // There are no bound arguments; one step() runs the whole UPDATE.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the count of rows renamed, which is 0 when no row has the hash.
   */
  public override suspend fun updateDisplayName(identityHash: String, displayName: String): Int {
    val _sql: String = "UPDATE local_identities SET displayName = ? WHERE identityHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholder order follows the SQL text: displayName is at 1 in SET and identityHash at 2
        // in WHERE. Swapping them would match on the display name and write the hash as the name.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, displayName)
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _stmt.step()
        // Reads the change count for the statement just stepped on this connection; that count
        // becomes the method's result.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row with the hash and returns how many rows were removed, which is 0 for an
   * unknown hash.
   */
  public override suspend fun deleteIdentity(identityHash: String): Int {
    val _sql: String = "DELETE FROM local_identities WHERE identityHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, identityHash)
        _stmt.step()
        // Counts the rows changed by this DELETE, read from the same connection right after
        // stepping.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets isActive and lastUsedTimestamp on the matching row without touching other rows. It
   * returns 0 when the hash is unknown, so a caller can tell that no row was activated.
   */
  public override suspend fun activateIdentity(identityHash: String, timestamp: Long): Int {
    val _sql: String = "UPDATE local_identities SET isActive = 1, lastUsedTimestamp = ? WHERE identityHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // timestamp goes to index 1 (lastUsedTimestamp in SET) and identityHash to index 2
        // (WHERE).
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 2
        _stmt.bindText(_argIndex, identityHash)
        _stmt.step()
        // The change count is read before the statement is closed in finally, while the connection
        // still reports this UPDATE.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Replaces the plain key with its encrypted form in a single UPDATE. A read therefore never sees
   * keyData cleared before encryptedKeyData is set.
   */
  public override suspend fun updateEncryptedKey(
    identityHash: String,
    encryptedKeyData: ByteArray,
    keyEncryptionVersion: Int,
  ) {
    // keyData is set to NULL by a literal in the SQL, so only three placeholders need binding.
    val _sql: String = "UPDATE local_identities SET keyData = NULL, encryptedKeyData = ?, keyEncryptionVersion = ? WHERE identityHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Indices follow the SQL: encryptedKeyData at 1, keyEncryptionVersion at 2, identityHash
        // at 3.
        _stmt.bindBlob(_argIndex, encryptedKeyData)
        _argIndex = 2
        _stmt.bindLong(_argIndex, keyEncryptionVersion.toLong())
        _argIndex = 3
        _stmt.bindText(_argIndex, identityHash)
        // No row count is read here, so an unknown hash returns normally with nothing changed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No type converters are needed: every column maps to text, integer or blob, and the Boolean
   * conversion is written inline above.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
