/*
 * Implements PeerIdentityDao on Room for the peer_identities table, whose rows hold peerHash,
 * publicKey and lastSeenTimestamp. Writes run inside performSuspending with write access and a
 * transaction, using either the insert and update adapters built once in init or a prepared
 * DELETE. Reads prepare SQL, bind their arguments, step through the rows and build
 * PeerIdentityEntity objects from columns looked up by name, closing the statement in finally. The
 * count query is a Flow that Room re-runs whenever peer_identities changes. The constructor's
 * database is the only state the methods share.
 */
package network.columba.app.data.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.PeerIdentityEntity

@Suppress("ktlint")
public class PeerIdentityDao_Impl(
  __db: RoomDatabase,
) : PeerIdentityDao {
  /**
   * Every query and write in this class runs against this one database handle.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by both insert methods.
   */
  private val __insertAdapterOfPeerIdentityEntity: EntityInsertAdapter<PeerIdentityEntity>

  private val __updateAdapterOfPeerIdentityEntity: EntityDeleteOrUpdateAdapter<PeerIdentityEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPeerIdentityEntity = object : EntityInsertAdapter<PeerIdentityEntity>() {
      // With INSERT OR REPLACE, a new row that conflicts on a unique key replaces the stored row
      // instead of failing, so inserting an already known peer again overwrites it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `peer_identities` (`peerHash`,`publicKey`,`lastSeenTimestamp`) VALUES (?,?,?)"

      // The bind indexes 1 to 3 must follow the column order in the INSERT text above.
      protected override fun bind(statement: SQLiteStatement, entity: PeerIdentityEntity) {
        statement.bindText(1, entity.peerHash)
        statement.bindBlob(2, entity.publicKey)
        statement.bindLong(3, entity.lastSeenTimestamp)
      }
    }
    this.__updateAdapterOfPeerIdentityEntity = object : EntityDeleteOrUpdateAdapter<PeerIdentityEntity>() {
      // The WHERE clause matches on peerHash, so an entity whose hash has no stored row changes
      // nothing rather than being inserted.
      protected override fun createQuery(): String = "UPDATE OR ABORT `peer_identities` SET `peerHash` = ?,`publicKey` = ?,`lastSeenTimestamp` = ? WHERE `peerHash` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PeerIdentityEntity) {
        statement.bindText(1, entity.peerHash)
        statement.bindBlob(2, entity.publicKey)
        statement.bindLong(3, entity.lastSeenTimestamp)
        // Index 4 binds the same peerHash as index 1, so an update can never move a row to a
        // different hash.
        statement.bindText(4, entity.peerHash)
      }
    }
  }

  /**
   * The arguments false and true ask for a writable connection and a transaction around the
   * insert.
   */
  public override suspend fun insertPeerIdentity(peerIdentity: PeerIdentityEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPeerIdentityEntity.insert(_connection, peerIdentity)
  }

  /**
   * The whole list is written in one transaction, so an exception partway through rolls back every
   * row of the batch, and an empty list writes nothing.
   */
  public override suspend fun insertPeerIdentities(peerIdentities: List<PeerIdentityEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPeerIdentityEntity.insert(_connection, peerIdentities)
  }

  /**
   * handle returns how many rows it changed, and this method discards that count.
   */
  public override suspend fun updatePeerIdentity(peerIdentity: PeerIdentityEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfPeerIdentityEntity.handle(_connection, peerIdentity)
  }

  /**
   * Reads with a read-only connection and no transaction, and returns only the first matching row,
   * or null when none matches.
   */
  public override suspend fun getPeerIdentity(peerHash: String): PeerIdentityEntity? {
    val _sql: String = "SELECT * FROM peer_identities WHERE peerHash = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, peerHash)
        // Columns are resolved by name because SELECT * gives whatever order the table has, and a
        // missing column throws here rather than returning wrong data.
        val _columnIndexOfPeerHash: Int = getColumnIndexOrThrow(_stmt, "peerHash")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _result: PeerIdentityEntity?
        if (_stmt.step()) {
          val _tmpPeerHash: String
          _tmpPeerHash = _stmt.getText(_columnIndexOfPeerHash)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          _result = PeerIdentityEntity(_tmpPeerHash,_tmpPublicKey,_tmpLastSeenTimestamp)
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
   * The false argument means no transaction; the table name array tells Room which invalidations
   * make the Flow emit a fresh count.
   */
  public override fun observePeerIdentityCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM peer_identities"
    return createFlow(__db, false, arrayOf("peer_identities")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns one row even for an empty table, in which case that row holds 0, so the
        // else branch is a fallback.
        if (_stmt.step()) {
          val _tmp: Int
          // SQLite returns the count as a 64-bit value, and toInt narrows it to fit the Flow's Int
          // type.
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
   * There is no ORDER BY, so callers must not rely on the order of the returned list.
   */
  public override suspend fun getAllPeerIdentities(): List<PeerIdentityEntity> {
    val _sql: String = "SELECT * FROM peer_identities"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfPeerHash: Int = getColumnIndexOrThrow(_stmt, "peerHash")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _result: MutableList<PeerIdentityEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PeerIdentityEntity
          val _tmpPeerHash: String
          _tmpPeerHash = _stmt.getText(_columnIndexOfPeerHash)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          _item = PeerIdentityEntity(_tmpPeerHash,_tmpPublicKey,_tmpLastSeenTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Offset paging with the most recently seen peers first: limit 50 with offset 100 returns the
   * 101st to 150th rows by descending lastSeenTimestamp. In SQLite a negative LIMIT means no
   * limit.
   */
  public override suspend fun getPeerIdentitiesBatch(limit: Int, offset: Int): List<PeerIdentityEntity> {
    val _sql: String = "SELECT * FROM peer_identities ORDER BY lastSeenTimestamp DESC LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Both Int arguments are widened to Long because SQLite binds integers as 64-bit values.
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfPeerHash: Int = getColumnIndexOrThrow(_stmt, "peerHash")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _result: MutableList<PeerIdentityEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PeerIdentityEntity
          val _tmpPeerHash: String
          _tmpPeerHash = _stmt.getText(_columnIndexOfPeerHash)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          _item = PeerIdentityEntity(_tmpPeerHash,_tmpPublicKey,_tmpLastSeenTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Keyset paging by hash: the caller passes the last peerHash of the previous page. With hashes
   * aa, ab, ac and ad, a call with afterPeerHash ab and limit 2 returns ac then ad, and a call
   * with ad returns an empty list.
   */
  public override suspend fun getPeerIdentitiesAfter(afterPeerHash: String, limit: Int): List<PeerIdentityEntity> {
    val _sql: String = "SELECT * FROM peer_identities WHERE peerHash > ? ORDER BY peerHash LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, afterPeerHash)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfPeerHash: Int = getColumnIndexOrThrow(_stmt, "peerHash")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _result: MutableList<PeerIdentityEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PeerIdentityEntity
          val _tmpPeerHash: String
          _tmpPeerHash = _stmt.getText(_columnIndexOfPeerHash)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          _item = PeerIdentityEntity(_tmpPeerHash,_tmpPublicKey,_tmpLastSeenTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs as a write in a transaction; deleting a hash that has no row is not an error and leaves
   * the table unchanged.
   */
  public override suspend fun deletePeerIdentity(peerHash: String) {
    val _sql: String = "DELETE FROM peer_identities WHERE peerHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, peerHash)
        // step runs the DELETE once, and its Boolean result is ignored because DELETE returns no
        // rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps straight to a String, ByteArray or Long binding,
     * so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
