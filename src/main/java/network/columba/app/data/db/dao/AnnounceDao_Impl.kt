/*
 * Implements AnnounceDao on a Room database, mainly over the announces and
 * announce_interface_sightings tables, and reads peer_icons and contacts in joins and filters.
 * Writes go either through two adapters built once in init, an insert-or-ignore for sightings and
 * an insert-then-update upsert for announces, or through prepared UPDATE and DELETE statements run
 * in a write transaction. Reads prepare a fresh statement per run, bind arguments by 1-based
 * position, step through the rows, map each column into an AnnounceEntity, EnrichedAnnounce or
 * small marker type, and close the statement in finally. Methods returning Flow re-run their query
 * whenever Room reports a write to any table they list, while suspend reads run once. The paging,
 * arrival-floor and newer-count methods share one filter shape and use a (lastSeenTimestamp,
 * destinationHash) pair as a keyset cursor, so their WHERE and ORDER BY clauses must change
 * together.
 */
package network.columba.app.data.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.data.db.entity.AnnounceInterfaceSightingEntity
import network.columba.app.data.model.EnrichedAnnounce

@Suppress("ktlint:standard:backing-property-naming")
class AnnounceDao_Impl(
  __db: RoomDatabase,
) : AnnounceDao {
  /**
   * Database handle kept for the life of this object. Every method hands it to performSuspending,
   * performInTransactionSuspending or createFlow, which lend a connection for the length of one
   * block. No statement or connection is kept between calls, so each method prepares and closes
   * its own statement.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insertInterfaceSighting. It holds only the SQL text and the
   * rule for copying entity fields into parameters. Each call supplies the connection the
   * statement actually runs on.
   */
  private val __insertAdapterOfAnnounceInterfaceSightingEntity: EntityInsertAdapter<AnnounceInterfaceSightingEntity>

  /**
   * Used by upsertAnnounce and upsertAnnounceRows. It pairs an insert adapter with an update
   * adapter: the insert is tried first and, when SQLite rejects it with a uniqueness conflict, the
   * update adapter rewrites the existing row from the same entity instead.
   */
  private val __upsertAdapterOfAnnounceEntity: EntityUpsertAdapter<AnnounceEntity>

  /**
   * Assigns the three vals declared above without initialisers. Kotlin requires each one to be set
   * exactly once here, before any method of the object can run.
   */
  init {
    this.__db = __db
    // The statement uses OR IGNORE, so a sighting that collides with an existing row's unique key
    // leaves the stored row untouched instead of throwing. Refreshing an existing sighting is the
    // job of the UPDATE statements in updateInterfaceSightingIfNewer and
    // updateInterfaceSightingMetadata, which find a sighting by destinationHash and interfaceType.
    this.__insertAdapterOfAnnounceInterfaceSightingEntity =
      object : EntityInsertAdapter<AnnounceInterfaceSightingEntity>() {
        // The column order here fixes the parameter positions used by bind: destinationHash is 1,
        // interfaceType 2, receivingInterface 3, lastSeenTimestamp 4 and hops 5. Adding a column
        // means extending this list and the VALUES placeholders, and adding a bind call at the
        // matching index.
        override fun createQuery(): String =
          "INSERT OR IGNORE INTO `announce_interface_sightings` (`destinationHash`,`interfaceType`,`receivingInterface`,`lastSeenTimestamp`,`hops`) VALUES (?,?,?,?,?)"

        // Copies one entity into the five placeholders. SQLite numbers parameters from 1, not 0,
        // and every position is set on each call, so no value carries over from an earlier
        // binding.
        override fun bind(
          statement: SQLiteStatement,
          entity: AnnounceInterfaceSightingEntity,
        ) {
          statement.bindText(1, entity.destinationHash)
          statement.bindText(2, entity.interfaceType)
          // receivingInterface is the only nullable field of a sighting. A null has to go through
          // bindNull because bindText takes a non-null String. The same pattern is used for every
          // nullable column in this file.
          val _tmpReceivingInterface: String? = entity.receivingInterface
          if (_tmpReceivingInterface == null) {
            statement.bindNull(3)
          } else {
            statement.bindText(3, _tmpReceivingInterface)
          }
          statement.bindLong(4, entity.lastSeenTimestamp)
          // hops is an Int in the entity, but SQLite integers are 64-bit, so it is widened with
          // toLong here. The read paths narrow it back with toInt.
          statement.bindLong(5, entity.hops.toLong())
        }
      }
    // EntityUpsertAdapter runs the insert adapter first. If SQLite rejects the insert with a
    // unique-constraint error, it runs the update adapter for the same entity. Other errors are
    // not caught by this fallback and reach the caller. As a result, an existing announce is
    // replaced column by column, isFavorite and favoritedTimestamp included, with whatever the
    // passed entity holds.
    this.__upsertAdapterOfAnnounceEntity =
      EntityUpsertAdapter<AnnounceEntity>(
        object : EntityInsertAdapter<AnnounceEntity>() {
          // A plain INSERT with no conflict clause, so a duplicate raises the constraint error
          // that the upsert wrapper needs in order to switch to the UPDATE below. With OR IGNORE
          // or OR REPLACE added here, the insert would no longer fail and the update path would
          // never run.
          override fun createQuery(): String =
            "INSERT INTO `announces` (`destinationHash`,`peerName`,`publicKey`,`appData`,`hops`,`lastSeenTimestamp`,`nodeType`,`receivingInterface`,`receivingInterfaceType`,`aspect`,`isFavorite`,`favoritedTimestamp`,`stampCost`,`stampCostFlexibility`,`peeringCost`,`propagationTransferLimitKb`,`computedIdentityHash`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

          // Binds all 17 columns in the order of the column list above. Positions 1 to 17 must
          // stay aligned with that list, and with the identical binding in the update adapter.
          override fun bind(
            statement: SQLiteStatement,
            entity: AnnounceEntity,
          ) {
            // destinationHash, peerName, publicKey and nodeType are non-null in the entity and are
            // bound without a null check. All other columns except hops, lastSeenTimestamp and
            // isFavorite go through the null branch pattern.
            statement.bindText(1, entity.destinationHash)
            statement.bindText(2, entity.peerName)
            statement.bindBlob(3, entity.publicKey)
            val _tmpAppData: ByteArray? = entity.appData
            if (_tmpAppData == null) {
              statement.bindNull(4)
            } else {
              statement.bindBlob(4, _tmpAppData)
            }
            // hops and lastSeenTimestamp take positions 5 and 6. lastSeenTimestamp is the sort key
            // of almost every read in this class and half of the paging cursor, so its unit must
            // match the cutoff and cursor values callers pass.
            statement.bindLong(5, entity.hops.toLong())
            statement.bindLong(6, entity.lastSeenTimestamp)
            // nodeType is the column the type filters compare. The literal values
            // PROPAGATION_NODE, PEER and NODE appear in the SQL of this class.
            statement.bindText(7, entity.nodeType)
            val _tmpReceivingInterface: String? = entity.receivingInterface
            if (_tmpReceivingInterface == null) {
              statement.bindNull(8)
            } else {
              statement.bindText(8, _tmpReceivingInterface)
            }
            // receivingInterfaceType is one of the two routes by which the paging queries'
            // interface filter can accept a row, the other being a recent sighting. When it is
            // NULL, only the sighting route can match.
            val _tmpReceivingInterfaceType: String? = entity.receivingInterfaceType
            if (_tmpReceivingInterfaceType == null) {
              statement.bindNull(9)
            } else {
              statement.bindText(9, _tmpReceivingInterfaceType)
            }
            // aspect is what getApprovedPeerAnnounces and getTelephonyAnnounceByIdentityHash
            // filter on. A NULL aspect never equals a literal, so such an announce is left out of
            // both.
            val _tmpAspect: String? = entity.aspect
            if (_tmpAspect == null) {
              statement.bindNull(10)
            } else {
              statement.bindText(10, _tmpAspect)
            }
            // SQLite has no boolean type, so isFavorite is stored as 1 or 0. The read paths
            // convert back with != 0, so any nonzero value stored by other code also reads as
            // true.
            val _tmp: Int = if (entity.isFavorite) 1 else 0
            statement.bindLong(11, _tmp.toLong())
            // favoritedTimestamp and the four cost and limit columns after it are nullable. Each
            // null becomes SQL NULL rather than 0, and the queries rely on that distinction, for
            // example stampCostFlexibility IS NOT NULL when filtering propagation nodes and the
            // NULL-last CASE on propagationTransferLimitKb.
            val _tmpFavoritedTimestamp: Long? = entity.favoritedTimestamp
            if (_tmpFavoritedTimestamp == null) {
              statement.bindNull(12)
            } else {
              statement.bindLong(12, _tmpFavoritedTimestamp)
            }
            val _tmpStampCost: Int? = entity.stampCost
            if (_tmpStampCost == null) {
              statement.bindNull(13)
            } else {
              statement.bindLong(13, _tmpStampCost.toLong())
            }
            val _tmpStampCostFlexibility: Int? = entity.stampCostFlexibility
            if (_tmpStampCostFlexibility == null) {
              statement.bindNull(14)
            } else {
              statement.bindLong(14, _tmpStampCostFlexibility.toLong())
            }
            val _tmpPeeringCost: Int? = entity.peeringCost
            if (_tmpPeeringCost == null) {
              statement.bindNull(15)
            } else {
              statement.bindLong(15, _tmpPeeringCost.toLong())
            }
            val _tmpPropagationTransferLimitKb: Int? = entity.propagationTransferLimitKb
            if (_tmpPropagationTransferLimitKb == null) {
              statement.bindNull(16)
            } else {
              statement.bindLong(16, _tmpPropagationTransferLimitKb.toLong())
            }
            // computedIdentityHash is the column that the identity lookups filter on. A null here
            // leaves the announce out of all of them, because NULL never equals a bound value.
            val _tmpComputedIdentityHash: String? = entity.computedIdentityHash
            if (_tmpComputedIdentityHash == null) {
              statement.bindNull(17)
            } else {
              statement.bindText(17, _tmpComputedIdentityHash)
            }
          }
        },
        object : EntityDeleteOrUpdateAdapter<AnnounceEntity>() {
          // The update sets every column, destinationHash included, and selects the row by
          // destinationHash. Since the key is both set and matched with the same value, it never
          // changes; every other column is overwritten, so an upsert with default field values
          // replaces the stored ones.
          override fun createQuery(): String =
            "UPDATE `announces` SET `destinationHash` = ?,`peerName` = ?,`publicKey` = ?,`appData` = ?,`hops` = ?,`lastSeenTimestamp` = ?,`nodeType` = ?,`receivingInterface` = ?,`receivingInterfaceType` = ?,`aspect` = ?,`isFavorite` = ?,`favoritedTimestamp` = ?,`stampCost` = ?,`stampCostFlexibility` = ?,`peeringCost` = ?,`propagationTransferLimitKb` = ?,`computedIdentityHash` = ? WHERE `destinationHash` = ?"

          override fun bind(
            statement: SQLiteStatement,
            entity: AnnounceEntity,
          ) {
            // Positions 1 to 17 repeat the insert binding exactly. The two adapters must be edited
            // together when a column is added or reordered, or the update would write values into
            // the wrong columns.
            statement.bindText(1, entity.destinationHash)
            statement.bindText(2, entity.peerName)
            statement.bindBlob(3, entity.publicKey)
            val _tmpAppData: ByteArray? = entity.appData
            if (_tmpAppData == null) {
              statement.bindNull(4)
            } else {
              statement.bindBlob(4, _tmpAppData)
            }
            statement.bindLong(5, entity.hops.toLong())
            statement.bindLong(6, entity.lastSeenTimestamp)
            statement.bindText(7, entity.nodeType)
            val _tmpReceivingInterface: String? = entity.receivingInterface
            if (_tmpReceivingInterface == null) {
              statement.bindNull(8)
            } else {
              statement.bindText(8, _tmpReceivingInterface)
            }
            val _tmpReceivingInterfaceType: String? = entity.receivingInterfaceType
            if (_tmpReceivingInterfaceType == null) {
              statement.bindNull(9)
            } else {
              statement.bindText(9, _tmpReceivingInterfaceType)
            }
            val _tmpAspect: String? = entity.aspect
            if (_tmpAspect == null) {
              statement.bindNull(10)
            } else {
              statement.bindText(10, _tmpAspect)
            }
            val _tmp: Int = if (entity.isFavorite) 1 else 0
            statement.bindLong(11, _tmp.toLong())
            val _tmpFavoritedTimestamp: Long? = entity.favoritedTimestamp
            if (_tmpFavoritedTimestamp == null) {
              statement.bindNull(12)
            } else {
              statement.bindLong(12, _tmpFavoritedTimestamp)
            }
            val _tmpStampCost: Int? = entity.stampCost
            if (_tmpStampCost == null) {
              statement.bindNull(13)
            } else {
              statement.bindLong(13, _tmpStampCost.toLong())
            }
            val _tmpStampCostFlexibility: Int? = entity.stampCostFlexibility
            if (_tmpStampCostFlexibility == null) {
              statement.bindNull(14)
            } else {
              statement.bindLong(14, _tmpStampCostFlexibility.toLong())
            }
            val _tmpPeeringCost: Int? = entity.peeringCost
            if (_tmpPeeringCost == null) {
              statement.bindNull(15)
            } else {
              statement.bindLong(15, _tmpPeeringCost.toLong())
            }
            val _tmpPropagationTransferLimitKb: Int? = entity.propagationTransferLimitKb
            if (_tmpPropagationTransferLimitKb == null) {
              statement.bindNull(16)
            } else {
              statement.bindLong(16, _tmpPropagationTransferLimitKb.toLong())
            }
            val _tmpComputedIdentityHash: String? = entity.computedIdentityHash
            if (_tmpComputedIdentityHash == null) {
              statement.bindNull(17)
            } else {
              statement.bindText(17, _tmpComputedIdentityHash)
            }
            // Parameter 18 is the WHERE key and takes the same destinationHash as parameter 1. The
            // upsert reaches this adapter only after the insert hit a uniqueness conflict.
            statement.bindText(18, entity.destinationHash)
          }
        },
      )
  }

  /**
   * Runs the OR IGNORE insert in a writable transaction; the false and true arguments mean not
   * read-only and inside a transaction. It returns the row id that the adapter reports for the
   * statement.
   */
  override suspend fun insertInterfaceSighting(sighting: AnnounceInterfaceSightingEntity): Long =
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfAnnounceInterfaceSightingEntity.insertAndReturnId(_connection, sighting)
    }

  // The transactional methods run the interface's default implementation inside a transaction.
  override suspend fun upsertInterfaceSighting(sighting: AnnounceInterfaceSightingEntity): Unit =
    performInTransactionSuspending(__db) {
      // The super@AnnounceDao_Impl qualifier calls the default body declared on the AnnounceDao
      // interface. Without it the call would re-enter this override and recurse. Whatever that
      // body reads and writes shares one transaction, so a throw midway rolls all of it back and
      // the exception reaches the coroutine caller.
      super@AnnounceDao_Impl.upsertInterfaceSighting(sighting)
    }

  override suspend fun upsertInterfaceSightingMetadata(sighting: AnnounceInterfaceSightingEntity): Unit =
    performInTransactionSuspending(__db) {
      // Same wrapping for the metadata variant: the interface's default body runs inside one
      // transaction, so all of its steps are committed together or not at all. Readers outside the
      // transaction do not see a partial state.
      super@AnnounceDao_Impl.upsertInterfaceSightingMetadata(sighting)
    }

  override suspend fun upsertAnnounceWithSighting(
    announce: AnnounceEntity,
    sighting: AnnounceInterfaceSightingEntity,
  ): Unit =
    performInTransactionSuspending(__db) {
      // Whatever the default body writes for the announce and the sighting is committed as a unit.
      // The Flows in this class are notified after the commit rather than during it, so they do
      // not emit a half-written state.
      super@AnnounceDao_Impl.upsertAnnounceWithSighting(announce, sighting)
    }

  override suspend fun insertAnnounces(announces: List<AnnounceEntity>): Unit =
    performInTransactionSuspending(__db) {
      // Runs the default bulk body in one transaction. For a long list this is a single commit
      // instead of one per element, and an exception on any element also discards the work done
      // for the earlier elements.
      super@AnnounceDao_Impl.insertAnnounces(announces)
    }

  /**
   * Upserts a single announce through the shared adapter inside a write transaction. The insert
   * and any fallback update run in that one transaction, so a failure leaves the stored row as it
   * was.
   */
  override suspend fun upsertAnnounce(announce: AnnounceEntity) =
    performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfAnnounceEntity.upsert(_connection, announce)
    }

  /**
   * Upserts each entity of the list in turn within one transaction, and each element independently
   * inserts or falls back to an update. An empty list writes nothing, and a failure on any element
   * rolls back the elements already written.
   */
  override suspend fun upsertAnnounceRows(announces: List<AnnounceEntity>) =
    performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfAnnounceEntity.upsert(_connection, announces)
    }

  /**
   * Emits every sighting of one destination seen at or after cutoffTime, newest first, and emits
   * again whenever announce_interface_sightings is written. cutoffTime is compared directly with
   * lastSeenTimestamp, so it must be in the same unit as the stored values.
   */
  override fun getRecentInterfaceSightings(
    destinationHash: String,
    cutoffTime: Long,
  ): Flow<List<AnnounceInterfaceSightingEntity>> {
    // The >= makes cutoffTime inclusive. With cutoffTime 1000, a sighting stamped exactly 1000 is
    // returned and one stamped 999 is not. Sightings of other destinations never appear, whatever
    // their age.
    val _sql: String =
      """
            SELECT * FROM announce_interface_sightings
            WHERE destinationHash = ?
            AND lastSeenTimestamp >= ?
            ORDER BY lastSeenTimestamp DESC
            
      """.trimIndent()
    // The table array is what Room watches: only writes to announce_interface_sightings re-trigger
    // this query, and writes to announces do not. The false argument means the block is not
    // wrapped in a transaction, which is enough for a single SELECT.
    return createFlow(
      __db,
      false,
      arrayOf<String>("announce_interface_sightings"),
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the prepared statement whether the mapping succeeds or throws, so
      // it is released before the connection goes back to Room.
      try {
        var _argIndex: Int = 1
        // Both parameters are bound again on every run of the Flow block, because each run
        // prepares a fresh statement; the captured destinationHash and cutoffTime stay fixed for
        // the life of the Flow.
        _stmt.bindText(_argIndex, destinationHash)
        _argIndex = 2
        _stmt.bindLong(_argIndex, cutoffTime)
        // SELECT * does not fix a column order in the code, so each index is looked up by name
        // once, before the loop. A missing column makes getColumnIndexOrThrow throw, which turns a
        // schema mismatch into an error in the Flow instead of a wrong value.
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfInterfaceType: Int = getColumnIndexOrThrow(_stmt, "interfaceType")
        val _columnIndexOfReceivingInterface: Int = getColumnIndexOrThrow(_stmt, "receivingInterface")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _result: MutableList<AnnounceInterfaceSightingEntity> = mutableListOf()
        // step returns true while a row is available. With no matches the loop body never runs and
        // an empty list is emitted, never null.
        while (_stmt.step()) {
          val _item: AnnounceInterfaceSightingEntity
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpInterfaceType: String
          _tmpInterfaceType = _stmt.getText(_columnIndexOfInterfaceType)
          // receivingInterface is tested with isNull before it is read, so a SQL NULL becomes a
          // Kotlin null. The other four columns are non-null in the entity and are read directly.
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpHops: Int
          // toInt keeps only the low 32 bits of the stored 64-bit value. Hop counts within Int
          // range pass through unchanged.
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          _item =
            AnnounceInterfaceSightingEntity(
              destinationHash = _tmpDestinationHash,
              interfaceType = _tmpInterfaceType,
              receivingInterface = _tmpReceivingInterface,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              hops = _tmpHops,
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
   * Emits the whole announces table, newest first, and emits it again after any write to
   * announces, including favorite toggles and deletes. Each emission builds every row, blobs
   * included, so its cost grows with the size of the table.
   */
  override fun getAllAnnounces(): Flow<List<AnnounceEntity>> {
    val _sql: String = "SELECT * FROM announces ORDER BY lastSeenTimestamp DESC"
    return createFlow(__db, false, arrayOf<String>("announces")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are resolved by name for the SELECT * result. These seventeen lookups correspond
        // one to one with the seventeen constructor arguments set in the loop below.
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfAppData: Int = getColumnIndexOrThrow(_stmt, "appData")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfNodeType: Int = getColumnIndexOrThrow(_stmt, "nodeType")
        val _columnIndexOfReceivingInterface: Int = getColumnIndexOrThrow(_stmt, "receivingInterface")
        val _columnIndexOfReceivingInterfaceType: Int = getColumnIndexOrThrow(_stmt, "receivingInterfaceType")
        val _columnIndexOfAspect: Int = getColumnIndexOrThrow(_stmt, "aspect")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfFavoritedTimestamp: Int = getColumnIndexOrThrow(_stmt, "favoritedTimestamp")
        val _columnIndexOfStampCost: Int = getColumnIndexOrThrow(_stmt, "stampCost")
        val _columnIndexOfStampCostFlexibility: Int = getColumnIndexOrThrow(_stmt, "stampCostFlexibility")
        val _columnIndexOfPeeringCost: Int = getColumnIndexOrThrow(_stmt, "peeringCost")
        val _columnIndexOfPropagationTransferLimitKb: Int =
          getColumnIndexOrThrow(
            _stmt,
            "propagationTransferLimitKb",
          )
        val _columnIndexOfComputedIdentityHash: Int = getColumnIndexOrThrow(_stmt, "computedIdentityHash")
        val _result: MutableList<AnnounceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AnnounceEntity
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          // appData is the only nullable BLOB. isNull is checked first so that a SQL NULL maps to
          // a Kotlin null; publicKey, which is non-null, is read without that check.
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          // The favorite flag is read as an integer and turned into a Boolean by comparing it with
          // zero, mirroring the 1 or 0 written by the adapters and by updateFavoriteStatus.
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            // Nullable integer columns are read as Long and narrowed with toInt only after the
            // null check, so NULL stays null instead of turning into 0.
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpComputedIdentityHash: String?
          if (_stmt.isNull(_columnIndexOfComputedIdentityHash)) {
            _tmpComputedIdentityHash = null
          } else {
            _tmpComputedIdentityHash = _stmt.getText(_columnIndexOfComputedIdentityHash)
          }
          _item =
            AnnounceEntity(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              computedIdentityHash = _tmpComputedIdentityHash,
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
   * Runs the same newest-first full-table query as getAllAnnounces, once, on a read-only
   * connection and outside a transaction; that is what the true, false arguments select. Nothing
   * is observed, so later writes do not produce a new result.
   */
  override suspend fun getAllAnnouncesSync(): List<AnnounceEntity> {
    val _sql: String = "SELECT * FROM announces ORDER BY lastSeenTimestamp DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfAppData: Int = getColumnIndexOrThrow(_stmt, "appData")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfNodeType: Int = getColumnIndexOrThrow(_stmt, "nodeType")
        val _columnIndexOfReceivingInterface: Int = getColumnIndexOrThrow(_stmt, "receivingInterface")
        val _columnIndexOfReceivingInterfaceType: Int = getColumnIndexOrThrow(_stmt, "receivingInterfaceType")
        val _columnIndexOfAspect: Int = getColumnIndexOrThrow(_stmt, "aspect")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfFavoritedTimestamp: Int = getColumnIndexOrThrow(_stmt, "favoritedTimestamp")
        val _columnIndexOfStampCost: Int = getColumnIndexOrThrow(_stmt, "stampCost")
        val _columnIndexOfStampCostFlexibility: Int = getColumnIndexOrThrow(_stmt, "stampCostFlexibility")
        val _columnIndexOfPeeringCost: Int = getColumnIndexOrThrow(_stmt, "peeringCost")
        val _columnIndexOfPropagationTransferLimitKb: Int =
          getColumnIndexOrThrow(
            _stmt,
            "propagationTransferLimitKb",
          )
        val _columnIndexOfComputedIdentityHash: Int = getColumnIndexOrThrow(_stmt, "computedIdentityHash")
        val _result: MutableList<AnnounceEntity> = mutableListOf()
        // The whole result list is built before it is returned, so every row of the table is held
        // in memory at once, as in the Flow variant.
        while (_stmt.step()) {
          val _item: AnnounceEntity
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpComputedIdentityHash: String?
          if (_stmt.isNull(_columnIndexOfComputedIdentityHash)) {
            _tmpComputedIdentityHash = null
          } else {
            _tmpComputedIdentityHash = _stmt.getText(_columnIndexOfComputedIdentityHash)
          }
          _item =
            AnnounceEntity(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              computedIdentityHash = _tmpComputedIdentityHash,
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
   * Returns one slice of the newest-first order. With limit 50 and offset 100 it skips the first
   * 100 rows and returns rows 101 to 150, fewer near the end, and an empty list once offset passes
   * the row count.
   */
  override suspend fun getAnnouncesBatch(
    limit: Int,
    offset: Int,
  ): List<AnnounceEntity> {
    // Offsets are counted when each call runs. If a newer announce arrives between two batch
    // calls, every row moves down one position and the next batch starts with a row already
    // returned. SQLite treats a negative LIMIT as no limit.
    val _sql: String = "SELECT * FROM announces ORDER BY lastSeenTimestamp DESC LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // LIMIT and OFFSET are bound as integers in that order, matching the two placeholders in
        // the statement.
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfAppData: Int = getColumnIndexOrThrow(_stmt, "appData")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfNodeType: Int = getColumnIndexOrThrow(_stmt, "nodeType")
        val _columnIndexOfReceivingInterface: Int = getColumnIndexOrThrow(_stmt, "receivingInterface")
        val _columnIndexOfReceivingInterfaceType: Int = getColumnIndexOrThrow(_stmt, "receivingInterfaceType")
        val _columnIndexOfAspect: Int = getColumnIndexOrThrow(_stmt, "aspect")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfFavoritedTimestamp: Int = getColumnIndexOrThrow(_stmt, "favoritedTimestamp")
        val _columnIndexOfStampCost: Int = getColumnIndexOrThrow(_stmt, "stampCost")
        val _columnIndexOfStampCostFlexibility: Int = getColumnIndexOrThrow(_stmt, "stampCostFlexibility")
        val _columnIndexOfPeeringCost: Int = getColumnIndexOrThrow(_stmt, "peeringCost")
        val _columnIndexOfPropagationTransferLimitKb: Int =
          getColumnIndexOrThrow(
            _stmt,
            "propagationTransferLimitKb",
          )
        val _columnIndexOfComputedIdentityHash: Int = getColumnIndexOrThrow(_stmt, "computedIdentityHash")
        val _result: MutableList<AnnounceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AnnounceEntity
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpComputedIdentityHash: String?
          if (_stmt.isNull(_columnIndexOfComputedIdentityHash)) {
            _tmpComputedIdentityHash = null
          } else {
            _tmpComputedIdentityHash = _stmt.getText(_columnIndexOfComputedIdentityHash)
          }
          _item =
            AnnounceEntity(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              computedIdentityHash = _tmpComputedIdentityHash,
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
   * Emits the announces whose peerName or destinationHash contains query as a substring, newest
   * first, and re-emits after any write to announces. An empty query matches every row, since the
   * pattern becomes %%, which matches any non-null text.
   */
  override fun searchAnnounces(query: String): Flow<List<AnnounceEntity>> {
    // The pattern is built in SQL as '%' || ? || '%', so the search text is bound as a value and
    // never spliced into the statement. Percent and underscore characters inside query still act
    // as LIKE wildcards, because no ESCAPE clause is given, and SQLite's LIKE ignores case only
    // for ASCII letters.
    val _sql: String =
      """
            SELECT * FROM announces
            WHERE (peerName LIKE '%' || ? || '%' OR destinationHash LIKE '%' || ? || '%')
            ORDER BY lastSeenTimestamp DESC
            
      """.trimIndent()
    return createFlow(__db, false, arrayOf<String>("announces")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The same query string fills both placeholders: the first is compared with peerName and
        // the second with destinationHash.
        _stmt.bindText(_argIndex, query)
        _argIndex = 2
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfAppData: Int = getColumnIndexOrThrow(_stmt, "appData")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfNodeType: Int = getColumnIndexOrThrow(_stmt, "nodeType")
        val _columnIndexOfReceivingInterface: Int = getColumnIndexOrThrow(_stmt, "receivingInterface")
        val _columnIndexOfReceivingInterfaceType: Int = getColumnIndexOrThrow(_stmt, "receivingInterfaceType")
        val _columnIndexOfAspect: Int = getColumnIndexOrThrow(_stmt, "aspect")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfFavoritedTimestamp: Int = getColumnIndexOrThrow(_stmt, "favoritedTimestamp")
        val _columnIndexOfStampCost: Int = getColumnIndexOrThrow(_stmt, "stampCost")
        val _columnIndexOfStampCostFlexibility: Int = getColumnIndexOrThrow(_stmt, "stampCostFlexibility")
        val _columnIndexOfPeeringCost: Int = getColumnIndexOrThrow(_stmt, "peeringCost")
        val _columnIndexOfPropagationTransferLimitKb: Int =
          getColumnIndexOrThrow(
            _stmt,
            "propagationTransferLimitKb",
          )
        val _columnIndexOfComputedIdentityHash: Int = getColumnIndexOrThrow(_stmt, "computedIdentityHash")
        val _result: MutableList<AnnounceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AnnounceEntity
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpComputedIdentityHash: String?
          if (_stmt.isNull(_columnIndexOfComputedIdentityHash)) {
            _tmpComputedIdentityHash = null
          } else {
            _tmpComputedIdentityHash = _stmt.getText(_columnIndexOfComputedIdentityHash)
          }
          _item =
            AnnounceEntity(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              computedIdentityHash = _tmpComputedIdentityHash,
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
   * Looks up one announce by destinationHash, which is the column the update adapter uses to
   * identify a row. An unknown hash yields null.
   */
  override suspend fun getAnnounce(destinationHash: String): AnnounceEntity? {
    val _sql: String = "SELECT * FROM announces WHERE destinationHash = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, destinationHash)
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfAppData: Int = getColumnIndexOrThrow(_stmt, "appData")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfNodeType: Int = getColumnIndexOrThrow(_stmt, "nodeType")
        val _columnIndexOfReceivingInterface: Int = getColumnIndexOrThrow(_stmt, "receivingInterface")
        val _columnIndexOfReceivingInterfaceType: Int = getColumnIndexOrThrow(_stmt, "receivingInterfaceType")
        val _columnIndexOfAspect: Int = getColumnIndexOrThrow(_stmt, "aspect")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfFavoritedTimestamp: Int = getColumnIndexOrThrow(_stmt, "favoritedTimestamp")
        val _columnIndexOfStampCost: Int = getColumnIndexOrThrow(_stmt, "stampCost")
        val _columnIndexOfStampCostFlexibility: Int = getColumnIndexOrThrow(_stmt, "stampCostFlexibility")
        val _columnIndexOfPeeringCost: Int = getColumnIndexOrThrow(_stmt, "peeringCost")
        val _columnIndexOfPropagationTransferLimitKb: Int =
          getColumnIndexOrThrow(
            _stmt,
            "propagationTransferLimitKb",
          )
        val _columnIndexOfComputedIdentityHash: Int = getColumnIndexOrThrow(_stmt, "computedIdentityHash")
        // A single step reads at most the first matching row. When step returns false, no row
        // matched and the method returns null instead of throwing.
        val _result: AnnounceEntity?
        if (_stmt.step()) {
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpComputedIdentityHash: String?
          if (_stmt.isNull(_columnIndexOfComputedIdentityHash)) {
            _tmpComputedIdentityHash = null
          } else {
            _tmpComputedIdentityHash = _stmt.getText(_columnIndexOfComputedIdentityHash)
          }
          _result =
            AnnounceEntity(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              computedIdentityHash = _tmpComputedIdentityHash,
            )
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
   * Returns the announces of one identity, limited to the two listed aspects, with every
   * lxmf.delivery row before any lxst.telephony row and newest first within each group. Example: Z
   * delivery at 300, Y delivery at 100 and X telephony at 500 come back as Z, Y, X.
   */
  override suspend fun getApprovedPeerAnnounces(identityHash: String): List<AnnounceEntity> {
    // The CASE expression maps lxmf.delivery to 0 and the other allowed aspect to 1, and the list
    // is sorted by that rank first. Rows with any other aspect, or with a NULL aspect, are already
    // excluded by the IN clause.
    val _sql: String =
      """
            SELECT * FROM announces
            WHERE computedIdentityHash = ?
              AND aspect IN ('lxmf.delivery', 'lxst.telephony')
            ORDER BY CASE aspect WHEN 'lxmf.delivery' THEN 0 ELSE 1 END, lastSeenTimestamp DESC
            
      """.trimIndent()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // identityHash is matched exactly against computedIdentityHash. Announces whose
        // computedIdentityHash is NULL never match.
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfAppData: Int = getColumnIndexOrThrow(_stmt, "appData")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfNodeType: Int = getColumnIndexOrThrow(_stmt, "nodeType")
        val _columnIndexOfReceivingInterface: Int = getColumnIndexOrThrow(_stmt, "receivingInterface")
        val _columnIndexOfReceivingInterfaceType: Int = getColumnIndexOrThrow(_stmt, "receivingInterfaceType")
        val _columnIndexOfAspect: Int = getColumnIndexOrThrow(_stmt, "aspect")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfFavoritedTimestamp: Int = getColumnIndexOrThrow(_stmt, "favoritedTimestamp")
        val _columnIndexOfStampCost: Int = getColumnIndexOrThrow(_stmt, "stampCost")
        val _columnIndexOfStampCostFlexibility: Int = getColumnIndexOrThrow(_stmt, "stampCostFlexibility")
        val _columnIndexOfPeeringCost: Int = getColumnIndexOrThrow(_stmt, "peeringCost")
        val _columnIndexOfPropagationTransferLimitKb: Int =
          getColumnIndexOrThrow(
            _stmt,
            "propagationTransferLimitKb",
          )
        val _columnIndexOfComputedIdentityHash: Int = getColumnIndexOrThrow(_stmt, "computedIdentityHash")
        val _result: MutableList<AnnounceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AnnounceEntity
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpComputedIdentityHash: String?
          if (_stmt.isNull(_columnIndexOfComputedIdentityHash)) {
            _tmpComputedIdentityHash = null
          } else {
            _tmpComputedIdentityHash = _stmt.getText(_columnIndexOfComputedIdentityHash)
          }
          _item =
            AnnounceEntity(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              computedIdentityHash = _tmpComputedIdentityHash,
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
   * Returns the most recent lxst.telephony announce of an identity, or null when the identity has
   * none. ORDER BY lastSeenTimestamp DESC with LIMIT 1 selects the row with the largest timestamp.
   */
  override suspend fun getTelephonyAnnounceByIdentityHash(identityHash: String): AnnounceEntity? {
    val _sql: String =
      """
            SELECT * FROM announces
            WHERE computedIdentityHash = ? AND aspect = 'lxst.telephony'
            ORDER BY lastSeenTimestamp DESC LIMIT 1
            
      """.trimIndent()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The identity is the only bound value; the aspect is a literal in the SQL, so this method
        // cannot be reused for other aspects without changing the statement.
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfAppData: Int = getColumnIndexOrThrow(_stmt, "appData")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfNodeType: Int = getColumnIndexOrThrow(_stmt, "nodeType")
        val _columnIndexOfReceivingInterface: Int = getColumnIndexOrThrow(_stmt, "receivingInterface")
        val _columnIndexOfReceivingInterfaceType: Int = getColumnIndexOrThrow(_stmt, "receivingInterfaceType")
        val _columnIndexOfAspect: Int = getColumnIndexOrThrow(_stmt, "aspect")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfFavoritedTimestamp: Int = getColumnIndexOrThrow(_stmt, "favoritedTimestamp")
        val _columnIndexOfStampCost: Int = getColumnIndexOrThrow(_stmt, "stampCost")
        val _columnIndexOfStampCostFlexibility: Int = getColumnIndexOrThrow(_stmt, "stampCostFlexibility")
        val _columnIndexOfPeeringCost: Int = getColumnIndexOrThrow(_stmt, "peeringCost")
        val _columnIndexOfPropagationTransferLimitKb: Int =
          getColumnIndexOrThrow(
            _stmt,
            "propagationTransferLimitKb",
          )
        val _columnIndexOfComputedIdentityHash: Int = getColumnIndexOrThrow(_stmt, "computedIdentityHash")
        val _result: AnnounceEntity?
        if (_stmt.step()) {
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpComputedIdentityHash: String?
          if (_stmt.isNull(_columnIndexOfComputedIdentityHash)) {
            _tmpComputedIdentityHash = null
          } else {
            _tmpComputedIdentityHash = _stmt.getText(_columnIndexOfComputedIdentityHash)
          }
          _result =
            AnnounceEntity(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              computedIdentityHash = _tmpComputedIdentityHash,
            )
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
   * Returns one announce for the identity whatever its aspect, or null when none matches. Unlike
   * the telephony lookup, the SQL has neither an aspect filter nor an ORDER BY.
   */
  override suspend fun getAnnounceByIdentityHash(identityHash: String): AnnounceEntity? {
    val _sql: String = "SELECT * FROM announces WHERE computedIdentityHash = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Only the identity is bound; LIMIT 1 is literal, so at most one row is read even when
        // several announces share the identity.
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfAppData: Int = getColumnIndexOrThrow(_stmt, "appData")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfNodeType: Int = getColumnIndexOrThrow(_stmt, "nodeType")
        val _columnIndexOfReceivingInterface: Int = getColumnIndexOrThrow(_stmt, "receivingInterface")
        val _columnIndexOfReceivingInterfaceType: Int = getColumnIndexOrThrow(_stmt, "receivingInterfaceType")
        val _columnIndexOfAspect: Int = getColumnIndexOrThrow(_stmt, "aspect")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfFavoritedTimestamp: Int = getColumnIndexOrThrow(_stmt, "favoritedTimestamp")
        val _columnIndexOfStampCost: Int = getColumnIndexOrThrow(_stmt, "stampCost")
        val _columnIndexOfStampCostFlexibility: Int = getColumnIndexOrThrow(_stmt, "stampCostFlexibility")
        val _columnIndexOfPeeringCost: Int = getColumnIndexOrThrow(_stmt, "peeringCost")
        val _columnIndexOfPropagationTransferLimitKb: Int =
          getColumnIndexOrThrow(
            _stmt,
            "propagationTransferLimitKb",
          )
        val _columnIndexOfComputedIdentityHash: Int = getColumnIndexOrThrow(_stmt, "computedIdentityHash")
        val _result: AnnounceEntity?
        if (_stmt.step()) {
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpComputedIdentityHash: String?
          if (_stmt.isNull(_columnIndexOfComputedIdentityHash)) {
            _tmpComputedIdentityHash = null
          } else {
            _tmpComputedIdentityHash = _stmt.getText(_columnIndexOfComputedIdentityHash)
          }
          _result =
            AnnounceEntity(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              computedIdentityHash = _tmpComputedIdentityHash,
            )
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
   * Lists the other announces of an identity, leaving out the one whose destinationHash equals
   * excludeHash. There is no ORDER BY, so the list comes back in whatever order SQLite scans the
   * rows.
   */
  override suspend fun getAnnouncesByIdentityHashExcluding(
    identityHash: String,
    excludeHash: String,
  ): List<AnnounceEntity> {
    // != excludes exactly one key. If excludeHash matches no announce of the identity, every
    // announce of that identity is returned.
    val _sql: String = "SELECT * FROM announces WHERE computedIdentityHash = ? AND destinationHash != ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // identityHash goes to position 1 and excludeHash to position 2, following the order of
        // the two placeholders in the WHERE clause.
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, excludeHash)
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfAppData: Int = getColumnIndexOrThrow(_stmt, "appData")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfNodeType: Int = getColumnIndexOrThrow(_stmt, "nodeType")
        val _columnIndexOfReceivingInterface: Int = getColumnIndexOrThrow(_stmt, "receivingInterface")
        val _columnIndexOfReceivingInterfaceType: Int = getColumnIndexOrThrow(_stmt, "receivingInterfaceType")
        val _columnIndexOfAspect: Int = getColumnIndexOrThrow(_stmt, "aspect")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfFavoritedTimestamp: Int = getColumnIndexOrThrow(_stmt, "favoritedTimestamp")
        val _columnIndexOfStampCost: Int = getColumnIndexOrThrow(_stmt, "stampCost")
        val _columnIndexOfStampCostFlexibility: Int = getColumnIndexOrThrow(_stmt, "stampCostFlexibility")
        val _columnIndexOfPeeringCost: Int = getColumnIndexOrThrow(_stmt, "peeringCost")
        val _columnIndexOfPropagationTransferLimitKb: Int =
          getColumnIndexOrThrow(
            _stmt,
            "propagationTransferLimitKb",
          )
        val _columnIndexOfComputedIdentityHash: Int = getColumnIndexOrThrow(_stmt, "computedIdentityHash")
        val _result: MutableList<AnnounceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AnnounceEntity
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpComputedIdentityHash: String?
          if (_stmt.isNull(_columnIndexOfComputedIdentityHash)) {
            _tmpComputedIdentityHash = null
          } else {
            _tmpComputedIdentityHash = _stmt.getText(_columnIndexOfComputedIdentityHash)
          }
          _item =
            AnnounceEntity(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              computedIdentityHash = _tmpComputedIdentityHash,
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
   * Observable form of getAnnouncesByIdentityHashExcluding, with the same SQL and bindings. It
   * re-runs after any write to announces, so a newly stored announce of the identity shows up in
   * the next emission.
   */
  override fun getAnnouncesByIdentityHashExcludingFlow(
    identityHash: String,
    excludeHash: String,
  ): Flow<List<AnnounceEntity>> {
    val _sql: String = "SELECT * FROM announces WHERE computedIdentityHash = ? AND destinationHash != ?"
    return createFlow(__db, false, arrayOf<String>("announces")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The two hashes are captured when the Flow is created and are rebound on every re-run;
        // changing the identity or the excluded hash requires a new Flow.
        _stmt.bindText(_argIndex, identityHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, excludeHash)
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfAppData: Int = getColumnIndexOrThrow(_stmt, "appData")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfNodeType: Int = getColumnIndexOrThrow(_stmt, "nodeType")
        val _columnIndexOfReceivingInterface: Int = getColumnIndexOrThrow(_stmt, "receivingInterface")
        val _columnIndexOfReceivingInterfaceType: Int = getColumnIndexOrThrow(_stmt, "receivingInterfaceType")
        val _columnIndexOfAspect: Int = getColumnIndexOrThrow(_stmt, "aspect")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfFavoritedTimestamp: Int = getColumnIndexOrThrow(_stmt, "favoritedTimestamp")
        val _columnIndexOfStampCost: Int = getColumnIndexOrThrow(_stmt, "stampCost")
        val _columnIndexOfStampCostFlexibility: Int = getColumnIndexOrThrow(_stmt, "stampCostFlexibility")
        val _columnIndexOfPeeringCost: Int = getColumnIndexOrThrow(_stmt, "peeringCost")
        val _columnIndexOfPropagationTransferLimitKb: Int =
          getColumnIndexOrThrow(
            _stmt,
            "propagationTransferLimitKb",
          )
        val _columnIndexOfComputedIdentityHash: Int = getColumnIndexOrThrow(_stmt, "computedIdentityHash")
        val _result: MutableList<AnnounceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AnnounceEntity
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpComputedIdentityHash: String?
          if (_stmt.isNull(_columnIndexOfComputedIdentityHash)) {
            _tmpComputedIdentityHash = null
          } else {
            _tmpComputedIdentityHash = _stmt.getText(_columnIndexOfComputedIdentityHash)
          }
          _item =
            AnnounceEntity(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              computedIdentityHash = _tmpComputedIdentityHash,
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
   * EXISTS yields a single row holding 1 or 0, so the method needs no entity mapping, and SQLite
   * can stop at the first matching row.
   */
  override suspend fun announceExists(destinationHash: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM announces WHERE destinationHash = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, destinationHash)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          // The only result column has no name to look up, so it is read by position 0.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          // EXISTS always produces one row, so this false is only a fallback for a step that
          // returns no row.
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the announce with this destinationHash, then emits again after any write to announces;
   * once the row is deleted the next emission is null. A write to a different announce also
   * re-runs the query.
   */
  override fun getAnnounceFlow(destinationHash: String): Flow<AnnounceEntity?> {
    val _sql: String = "SELECT * FROM announces WHERE destinationHash = ?"
    return createFlow(__db, false, arrayOf<String>("announces")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The hash is bound again on each re-run of the block; the value captured at creation is
        // used for the life of the Flow.
        _stmt.bindText(_argIndex, destinationHash)
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfAppData: Int = getColumnIndexOrThrow(_stmt, "appData")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfNodeType: Int = getColumnIndexOrThrow(_stmt, "nodeType")
        val _columnIndexOfReceivingInterface: Int = getColumnIndexOrThrow(_stmt, "receivingInterface")
        val _columnIndexOfReceivingInterfaceType: Int = getColumnIndexOrThrow(_stmt, "receivingInterfaceType")
        val _columnIndexOfAspect: Int = getColumnIndexOrThrow(_stmt, "aspect")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfFavoritedTimestamp: Int = getColumnIndexOrThrow(_stmt, "favoritedTimestamp")
        val _columnIndexOfStampCost: Int = getColumnIndexOrThrow(_stmt, "stampCost")
        val _columnIndexOfStampCostFlexibility: Int = getColumnIndexOrThrow(_stmt, "stampCostFlexibility")
        val _columnIndexOfPeeringCost: Int = getColumnIndexOrThrow(_stmt, "peeringCost")
        val _columnIndexOfPropagationTransferLimitKb: Int =
          getColumnIndexOrThrow(
            _stmt,
            "propagationTransferLimitKb",
          )
        val _columnIndexOfComputedIdentityHash: Int = getColumnIndexOrThrow(_stmt, "computedIdentityHash")
        val _result: AnnounceEntity?
        if (_stmt.step()) {
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpComputedIdentityHash: String?
          if (_stmt.isNull(_columnIndexOfComputedIdentityHash)) {
            _tmpComputedIdentityHash = null
          } else {
            _tmpComputedIdentityHash = _stmt.getText(_columnIndexOfComputedIdentityHash)
          }
          _result =
            AnnounceEntity(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              computedIdentityHash = _tmpComputedIdentityHash,
            )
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
   * Counts all rows of announces. The 64-bit count is narrowed with toInt.
   */
  override suspend fun getAnnounceCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM announces"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // COUNT(*) without GROUP BY always returns exactly one row, so this 0 is only a fallback
          // for a step that returns false.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observable row count. Any insert, delete or update on announces re-runs it, including updates
   * that leave the count unchanged.
   */
  override fun getAnnounceCountFlow(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM announces"
    return createFlow(__db, false, arrayOf<String>("announces")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  /**
   * Emits the announces whose nodeType is one of nodeTypes, newest first. Propagation nodes are
   * included only when they carry a stampCostFlexibility value, the same rule
   * getTopPropagationNodes applies.
   */
  override fun getAnnouncesByTypes(nodeTypes: List<String>): Flow<List<AnnounceEntity>> {
    // The SQL is assembled at call time because the number of IN placeholders depends on the list
    // size. The literal pieces reproduce the text of the query around those placeholders.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        SELECT * FROM announces\n")
    _stringBuilder.append("        WHERE nodeType IN (")
    val _inputSize: Int = nodeTypes.size
    // appendPlaceholders writes one ? per element, separated by commas: a list of three types
    // yields IN (?,?,?). An empty list yields IN (), which SQLite accepts and treats as matching
    // nothing, so the Flow then emits empty lists.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    // This clause passes every row whose type is not PROPAGATION_NODE, and keeps a
    // PROPAGATION_NODE row only when stampCostFlexibility IS NOT NULL.
    _stringBuilder.append("        AND (nodeType != 'PROPAGATION_NODE' OR stampCostFlexibility IS NOT NULL)")
    _stringBuilder.append("\n")
    _stringBuilder.append("        ORDER BY lastSeenTimestamp DESC\n")
    _stringBuilder.append("        ")
    val _sql: String = _stringBuilder.toString()
    // The SQL string is built once, when the Flow is created; each re-run prepares that same text
    // again, so the placeholder count stays tied to the list size at creation.
    return createFlow(__db, false, arrayOf<String>("announces")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The types are bound in list order to positions 1 through the list size, matching the
        // placeholders written earlier.
        for (_item: String in nodeTypes) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfAppData: Int = getColumnIndexOrThrow(_stmt, "appData")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfNodeType: Int = getColumnIndexOrThrow(_stmt, "nodeType")
        val _columnIndexOfReceivingInterface: Int = getColumnIndexOrThrow(_stmt, "receivingInterface")
        val _columnIndexOfReceivingInterfaceType: Int = getColumnIndexOrThrow(_stmt, "receivingInterfaceType")
        val _columnIndexOfAspect: Int = getColumnIndexOrThrow(_stmt, "aspect")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfFavoritedTimestamp: Int = getColumnIndexOrThrow(_stmt, "favoritedTimestamp")
        val _columnIndexOfStampCost: Int = getColumnIndexOrThrow(_stmt, "stampCost")
        val _columnIndexOfStampCostFlexibility: Int = getColumnIndexOrThrow(_stmt, "stampCostFlexibility")
        val _columnIndexOfPeeringCost: Int = getColumnIndexOrThrow(_stmt, "peeringCost")
        val _columnIndexOfPropagationTransferLimitKb: Int =
          getColumnIndexOrThrow(
            _stmt,
            "propagationTransferLimitKb",
          )
        val _columnIndexOfComputedIdentityHash: Int = getColumnIndexOrThrow(_stmt, "computedIdentityHash")
        val _result: MutableList<AnnounceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: AnnounceEntity
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpComputedIdentityHash: String?
          if (_stmt.isNull(_columnIndexOfComputedIdentityHash)) {
            _tmpComputedIdentityHash = null
          } else {
            _tmpComputedIdentityHash = _stmt.getText(_columnIndexOfComputedIdentityHash)
          }
          _item_1 =
            AnnounceEntity(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              computedIdentityHash = _tmpComputedIdentityHash,
            )
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits at most limit propagation nodes that have a stampCostFlexibility value. They are ranked
   * by fewest hops, then those with a known transfer limit before those without, then larger
   * transfer limit, then most recently seen.
   */
  override fun getTopPropagationNodes(limit: Int): Flow<List<AnnounceEntity>> {
    // Trace of the ORDER BY: D has 0 hops and no limit; A, B and C have 1 hop and limits null, 256
    // and 1024. D comes first on hops alone. Among the 1-hop rows the CASE term puts A last, and
    // the DESC on the limit puts C before B, giving D, C, B, A.
    val _sql: String =
      """
            SELECT * FROM announces
            WHERE nodeType = 'PROPAGATION_NODE'
            AND stampCostFlexibility IS NOT NULL
            ORDER BY 
                hops ASC,
                CASE WHEN propagationTransferLimitKb IS NULL THEN 1 ELSE 0 END,
                propagationTransferLimitKb DESC,
                lastSeenTimestamp DESC
            LIMIT ?
        
      """.trimIndent()
    return createFlow(__db, false, arrayOf<String>("announces")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // limit fills the only placeholder. SQLite treats a negative LIMIT as no limit and 0 as
        // returning no rows.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfDestinationHash: Int = getColumnIndexOrThrow(_stmt, "destinationHash")
        val _columnIndexOfPeerName: Int = getColumnIndexOrThrow(_stmt, "peerName")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfAppData: Int = getColumnIndexOrThrow(_stmt, "appData")
        val _columnIndexOfHops: Int = getColumnIndexOrThrow(_stmt, "hops")
        val _columnIndexOfLastSeenTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSeenTimestamp")
        val _columnIndexOfNodeType: Int = getColumnIndexOrThrow(_stmt, "nodeType")
        val _columnIndexOfReceivingInterface: Int = getColumnIndexOrThrow(_stmt, "receivingInterface")
        val _columnIndexOfReceivingInterfaceType: Int = getColumnIndexOrThrow(_stmt, "receivingInterfaceType")
        val _columnIndexOfAspect: Int = getColumnIndexOrThrow(_stmt, "aspect")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfFavoritedTimestamp: Int = getColumnIndexOrThrow(_stmt, "favoritedTimestamp")
        val _columnIndexOfStampCost: Int = getColumnIndexOrThrow(_stmt, "stampCost")
        val _columnIndexOfStampCostFlexibility: Int = getColumnIndexOrThrow(_stmt, "stampCostFlexibility")
        val _columnIndexOfPeeringCost: Int = getColumnIndexOrThrow(_stmt, "peeringCost")
        val _columnIndexOfPropagationTransferLimitKb: Int =
          getColumnIndexOrThrow(
            _stmt,
            "propagationTransferLimitKb",
          )
        val _columnIndexOfComputedIdentityHash: Int = getColumnIndexOrThrow(_stmt, "computedIdentityHash")
        val _result: MutableList<AnnounceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AnnounceEntity
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpComputedIdentityHash: String?
          if (_stmt.isNull(_columnIndexOfComputedIdentityHash)) {
            _tmpComputedIdentityHash = null
          } else {
            _tmpComputedIdentityHash = _stmt.getText(_columnIndexOfComputedIdentityHash)
          }
          _item =
            AnnounceEntity(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              computedIdentityHash = _tmpComputedIdentityHash,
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
   * Counts how many of the given destinations exist in announces with nodeType PEER or NODE.
   * Hashes absent from announces and announces of other types add nothing, so the result is at
   * most the number of distinct hashes passed.
   */
  override suspend fun countReachableAnnounces(pathTableHashes: List<String>): Int {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        SELECT COUNT(*) FROM announces\n")
    _stringBuilder.append("        WHERE destinationHash IN (")
    val _inputSize: Int = pathTableHashes.size
    // Each hash takes one ? placeholder, so the list length counts toward SQLite's limit on bound
    // parameters per statement. An empty list produces IN () and a count of 0.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    // The type filter here is a fixed literal list, unlike in getAnnouncesByTypes, so
    // PROPAGATION_NODE announces and any other type are never counted.
    _stringBuilder.append("        AND nodeType IN ('PEER', 'NODE')")
    _stringBuilder.append("\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    // Runs once on a read-only connection. The count reflects the moment of the call and is not
    // refreshed when announces change.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Hashes are bound from position 1 upward in list order. Duplicates in the list do not
        // count twice, because IN tests membership for each announce row.
        for (_item: String in pathTableHashes) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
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

  /**
   * Emits every announce together with its icon and the interface types it was recently seen on,
   * newest first. It watches all three tables it reads, so a new sighting or an icon change
   * re-emits the list even when announces itself is unchanged.
   */
  override fun getEnrichedAnnounces(): Flow<List<EnrichedAnnounce>> {
    // The correlated subquery runs once per announce. GROUP_CONCAT(DISTINCT ...) joins the
    // distinct interface types of its recent sightings with commas and yields NULL when no
    // sighting falls inside the window. A sighting counts as recent when its lastSeenTimestamp is
    // at least the current Unix time in milliseconds minus 2592000000; strftime('%s','now') has
    // whole-second resolution, so that bound moves in steps of 1000.
    val _sql: String =
      """
            SELECT 
                a.destinationHash,
                a.peerName,
                a.publicKey,
                a.appData,
                a.hops,
                a.lastSeenTimestamp,
                a.nodeType,
                a.receivingInterface,
                a.receivingInterfaceType,
                a.aspect,
                a.isFavorite,
                a.favoritedTimestamp,
                a.stampCost,
                a.stampCostFlexibility,
                a.peeringCost,
                a.propagationTransferLimitKb,
                (
                    SELECT GROUP_CONCAT(DISTINCT s.interfaceType)
                    FROM announce_interface_sightings s
                    WHERE s.destinationHash = a.destinationHash
                    AND s.lastSeenTimestamp >= (CAST(strftime('%s', 'now') AS INTEGER) * 1000 - 2592000000)
                ) AS recentInterfaceTypes,
                pi.iconName as iconName,
                pi.foregroundColor as iconForegroundColor,
                pi.backgroundColor as iconBackgroundColor
            FROM announces a
            LEFT JOIN peer_icons pi ON a.destinationHash = pi.destinationHash
            ORDER BY a.lastSeenTimestamp DESC
            
      """.trimIndent()
    // 'now' is evaluated each time the query runs. The Flow re-runs only after writes to these
    // tables, so between writes a sighting can age out of the window while recentInterfaceTypes
    // still lists its type.
    return createFlow(
      __db,
      false,
      arrayOf<String>("announce_interface_sightings", "announces", "peer_icons"),
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are read by fixed position because the SELECT names them explicitly in this
        // order, 0 through 19. Reordering, adding or removing a selected expression means
        // renumbering these constants; otherwise values land in the wrong fields without any error
        // being raised.
        val _columnIndexOfDestinationHash: Int = 0
        val _columnIndexOfPeerName: Int = 1
        val _columnIndexOfPublicKey: Int = 2
        val _columnIndexOfAppData: Int = 3
        val _columnIndexOfHops: Int = 4
        val _columnIndexOfLastSeenTimestamp: Int = 5
        val _columnIndexOfNodeType: Int = 6
        val _columnIndexOfReceivingInterface: Int = 7
        val _columnIndexOfReceivingInterfaceType: Int = 8
        val _columnIndexOfAspect: Int = 9
        val _columnIndexOfIsFavorite: Int = 10
        val _columnIndexOfFavoritedTimestamp: Int = 11
        val _columnIndexOfStampCost: Int = 12
        val _columnIndexOfStampCostFlexibility: Int = 13
        val _columnIndexOfPeeringCost: Int = 14
        val _columnIndexOfPropagationTransferLimitKb: Int = 15
        val _columnIndexOfRecentInterfaceTypes: Int = 16
        val _columnIndexOfIconName: Int = 17
        val _columnIndexOfIconForegroundColor: Int = 18
        val _columnIndexOfIconBackgroundColor: Int = 19
        val _result: MutableList<EnrichedAnnounce> = mutableListOf()
        while (_stmt.step()) {
          val _item: EnrichedAnnounce
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          // recentInterfaceTypes is a single comma-separated string, not a list. NULL means the
          // destination has no sighting inside the window.
          val _tmpRecentInterfaceTypes: String?
          if (_stmt.isNull(_columnIndexOfRecentInterfaceTypes)) {
            _tmpRecentInterfaceTypes = null
          } else {
            _tmpRecentInterfaceTypes = _stmt.getText(_columnIndexOfRecentInterfaceTypes)
          }
          // The three icon columns come from the LEFT JOIN, so an announce without a peer_icons
          // row still appears, with all three values null.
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
          // EnrichedAnnounce is built without computedIdentityHash, because the SELECT does not
          // fetch that column. Code that needs the identity must use an AnnounceEntity query
          // instead.
          _item =
            EnrichedAnnounce(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              recentInterfaceTypes = _tmpRecentInterfaceTypes,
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

  /**
   * Combines the enriched projection with the same substring filter as searchAnnounces. The filter
   * applies to the announce's own peerName and destinationHash, not to icon or sighting data.
   */
  override fun searchEnrichedAnnounces(query: String): Flow<List<EnrichedAnnounce>> {
    val _sql: String =
      """
            SELECT 
                a.destinationHash,
                a.peerName,
                a.publicKey,
                a.appData,
                a.hops,
                a.lastSeenTimestamp,
                a.nodeType,
                a.receivingInterface,
                a.receivingInterfaceType,
                a.aspect,
                a.isFavorite,
                a.favoritedTimestamp,
                a.stampCost,
                a.stampCostFlexibility,
                a.peeringCost,
                a.propagationTransferLimitKb,
                (
                    SELECT GROUP_CONCAT(DISTINCT s.interfaceType)
                    FROM announce_interface_sightings s
                    WHERE s.destinationHash = a.destinationHash
                    AND s.lastSeenTimestamp >= (CAST(strftime('%s', 'now') AS INTEGER) * 1000 - 2592000000)
                ) AS recentInterfaceTypes,
                pi.iconName as iconName,
                pi.foregroundColor as iconForegroundColor,
                pi.backgroundColor as iconBackgroundColor
            FROM announces a
            LEFT JOIN peer_icons pi ON a.destinationHash = pi.destinationHash
            WHERE (a.peerName LIKE '%' || ? || '%' OR a.destinationHash LIKE '%' || ? || '%')
            ORDER BY a.lastSeenTimestamp DESC
            
      """.trimIndent()
    return createFlow(
      __db,
      false,
      arrayOf<String>("announce_interface_sightings", "announces", "peer_icons"),
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The subquery in the select list has no placeholders, so the two in the WHERE clause are
        // positions 1 and 2, and both receive the same query text.
        _stmt.bindText(_argIndex, query)
        _argIndex = 2
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfDestinationHash: Int = 0
        val _columnIndexOfPeerName: Int = 1
        val _columnIndexOfPublicKey: Int = 2
        val _columnIndexOfAppData: Int = 3
        val _columnIndexOfHops: Int = 4
        val _columnIndexOfLastSeenTimestamp: Int = 5
        val _columnIndexOfNodeType: Int = 6
        val _columnIndexOfReceivingInterface: Int = 7
        val _columnIndexOfReceivingInterfaceType: Int = 8
        val _columnIndexOfAspect: Int = 9
        val _columnIndexOfIsFavorite: Int = 10
        val _columnIndexOfFavoritedTimestamp: Int = 11
        val _columnIndexOfStampCost: Int = 12
        val _columnIndexOfStampCostFlexibility: Int = 13
        val _columnIndexOfPeeringCost: Int = 14
        val _columnIndexOfPropagationTransferLimitKb: Int = 15
        val _columnIndexOfRecentInterfaceTypes: Int = 16
        val _columnIndexOfIconName: Int = 17
        val _columnIndexOfIconForegroundColor: Int = 18
        val _columnIndexOfIconBackgroundColor: Int = 19
        val _result: MutableList<EnrichedAnnounce> = mutableListOf()
        while (_stmt.step()) {
          val _item: EnrichedAnnounce
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpRecentInterfaceTypes: String?
          if (_stmt.isNull(_columnIndexOfRecentInterfaceTypes)) {
            _tmpRecentInterfaceTypes = null
          } else {
            _tmpRecentInterfaceTypes = _stmt.getText(_columnIndexOfRecentInterfaceTypes)
          }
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
            EnrichedAnnounce(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              recentInterfaceTypes = _tmpRecentInterfaceTypes,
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

  /**
   * Enriched form of getAnnouncesByTypes, with the same type list, the same rule that propagation
   * nodes need stampCostFlexibility and the same newest-first order, plus the icon and recent
   * interface columns.
   */
  override fun getEnrichedAnnouncesByTypes(nodeTypes: List<String>): Flow<List<EnrichedAnnounce>> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        SELECT \n")
    _stringBuilder.append("            a.destinationHash,\n")
    _stringBuilder.append("            a.peerName,\n")
    _stringBuilder.append("            a.publicKey,\n")
    _stringBuilder.append("            a.appData,\n")
    _stringBuilder.append("            a.hops,\n")
    _stringBuilder.append("            a.lastSeenTimestamp,\n")
    _stringBuilder.append("            a.nodeType,\n")
    _stringBuilder.append("            a.receivingInterface,\n")
    _stringBuilder.append("            a.receivingInterfaceType,\n")
    _stringBuilder.append("            a.aspect,\n")
    _stringBuilder.append("            a.isFavorite,\n")
    _stringBuilder.append("            a.favoritedTimestamp,\n")
    _stringBuilder.append("            a.stampCost,\n")
    _stringBuilder.append("            a.stampCostFlexibility,\n")
    _stringBuilder.append("            a.peeringCost,\n")
    _stringBuilder.append("            a.propagationTransferLimitKb,\n")
    _stringBuilder.append("            (\n")
    _stringBuilder.append("                SELECT GROUP_CONCAT(DISTINCT s.interfaceType)\n")
    _stringBuilder.append("                FROM announce_interface_sightings s\n")
    _stringBuilder.append("                WHERE s.destinationHash = a.destinationHash\n")
    _stringBuilder.append("                AND s.lastSeenTimestamp >= (CAST(strftime('%s', 'now') AS INTEGER) * 1000 - 2592000000)\n")
    _stringBuilder.append("            ) AS recentInterfaceTypes,\n")
    _stringBuilder.append("            pi.iconName as iconName,\n")
    _stringBuilder.append("            pi.foregroundColor as iconForegroundColor,\n")
    _stringBuilder.append("            pi.backgroundColor as iconBackgroundColor\n")
    _stringBuilder.append("        FROM announces a\n")
    _stringBuilder.append("        LEFT JOIN peer_icons pi ON a.destinationHash = pi.destinationHash\n")
    _stringBuilder.append("        WHERE a.nodeType IN (")
    val _inputSize: Int = nodeTypes.size
    // Placeholders are appended only after the fixed select list and join, so the type values take
    // positions 1 to nodeTypes.size. The select list itself has no parameters.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    // The a. prefixes are needed because announces is joined with peer_icons, and both tables have
    // a destinationHash column.
    _stringBuilder.append("        AND (a.nodeType != 'PROPAGATION_NODE' OR a.stampCostFlexibility IS NOT NULL)")
    _stringBuilder.append("\n")
    _stringBuilder.append("        ORDER BY a.lastSeenTimestamp DESC\n")
    _stringBuilder.append("        ")
    val _sql: String = _stringBuilder.toString()
    return createFlow(
      __db,
      false,
      arrayOf<String>("announce_interface_sightings", "announces", "peer_icons"),
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // _item is the loop variable for binding, so the row loop below uses _item_1 to keep the
        // two names apart in the same block.
        for (_item: String in nodeTypes) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfDestinationHash: Int = 0
        val _columnIndexOfPeerName: Int = 1
        val _columnIndexOfPublicKey: Int = 2
        val _columnIndexOfAppData: Int = 3
        val _columnIndexOfHops: Int = 4
        val _columnIndexOfLastSeenTimestamp: Int = 5
        val _columnIndexOfNodeType: Int = 6
        val _columnIndexOfReceivingInterface: Int = 7
        val _columnIndexOfReceivingInterfaceType: Int = 8
        val _columnIndexOfAspect: Int = 9
        val _columnIndexOfIsFavorite: Int = 10
        val _columnIndexOfFavoritedTimestamp: Int = 11
        val _columnIndexOfStampCost: Int = 12
        val _columnIndexOfStampCostFlexibility: Int = 13
        val _columnIndexOfPeeringCost: Int = 14
        val _columnIndexOfPropagationTransferLimitKb: Int = 15
        val _columnIndexOfRecentInterfaceTypes: Int = 16
        val _columnIndexOfIconName: Int = 17
        val _columnIndexOfIconForegroundColor: Int = 18
        val _columnIndexOfIconBackgroundColor: Int = 19
        val _result: MutableList<EnrichedAnnounce> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: EnrichedAnnounce
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpRecentInterfaceTypes: String?
          if (_stmt.isNull(_columnIndexOfRecentInterfaceTypes)) {
            _tmpRecentInterfaceTypes = null
          } else {
            _tmpRecentInterfaceTypes = _stmt.getText(_columnIndexOfRecentInterfaceTypes)
          }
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
          _item_1 =
            EnrichedAnnounce(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              recentInterfaceTypes = _tmpRecentInterfaceTypes,
              iconName = _tmpIconName,
              iconForegroundColor = _tmpIconForegroundColor,
              iconBackgroundColor = _tmpIconBackgroundColor,
            )
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the enriched row of one destinationHash, or null when none exists, and re-runs after
   * writes to announces, sightings or icons. A new sighting of any destination re-runs it, not
   * only one for this destination.
   */
  override fun getEnrichedAnnounceFlow(destinationHash: String): Flow<EnrichedAnnounce?> {
    val _sql: String =
      """
            SELECT 
                a.destinationHash,
                a.peerName,
                a.publicKey,
                a.appData,
                a.hops,
                a.lastSeenTimestamp,
                a.nodeType,
                a.receivingInterface,
                a.receivingInterfaceType,
                a.aspect,
                a.isFavorite,
                a.favoritedTimestamp,
                a.stampCost,
                a.stampCostFlexibility,
                a.peeringCost,
                a.propagationTransferLimitKb,
                (
                    SELECT GROUP_CONCAT(DISTINCT s.interfaceType)
                    FROM announce_interface_sightings s
                    WHERE s.destinationHash = a.destinationHash
                    AND s.lastSeenTimestamp >= (CAST(strftime('%s', 'now') AS INTEGER) * 1000 - 2592000000)
                ) AS recentInterfaceTypes,
                pi.iconName as iconName,
                pi.foregroundColor as iconForegroundColor,
                pi.backgroundColor as iconBackgroundColor
            FROM announces a
            LEFT JOIN peer_icons pi ON a.destinationHash = pi.destinationHash
            WHERE a.destinationHash = ?
        
      """.trimIndent()
    return createFlow(
      __db,
      false,
      arrayOf<String>("announce_interface_sightings", "announces", "peer_icons"),
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The only parameter sits in the final WHERE clause, so the hash is bound at position 1
        // even though it is the last placeholder in the text.
        _stmt.bindText(_argIndex, destinationHash)
        val _columnIndexOfDestinationHash: Int = 0
        val _columnIndexOfPeerName: Int = 1
        val _columnIndexOfPublicKey: Int = 2
        val _columnIndexOfAppData: Int = 3
        val _columnIndexOfHops: Int = 4
        val _columnIndexOfLastSeenTimestamp: Int = 5
        val _columnIndexOfNodeType: Int = 6
        val _columnIndexOfReceivingInterface: Int = 7
        val _columnIndexOfReceivingInterfaceType: Int = 8
        val _columnIndexOfAspect: Int = 9
        val _columnIndexOfIsFavorite: Int = 10
        val _columnIndexOfFavoritedTimestamp: Int = 11
        val _columnIndexOfStampCost: Int = 12
        val _columnIndexOfStampCostFlexibility: Int = 13
        val _columnIndexOfPeeringCost: Int = 14
        val _columnIndexOfPropagationTransferLimitKb: Int = 15
        val _columnIndexOfRecentInterfaceTypes: Int = 16
        val _columnIndexOfIconName: Int = 17
        val _columnIndexOfIconForegroundColor: Int = 18
        val _columnIndexOfIconBackgroundColor: Int = 19
        val _result: EnrichedAnnounce?
        if (_stmt.step()) {
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpRecentInterfaceTypes: String?
          if (_stmt.isNull(_columnIndexOfRecentInterfaceTypes)) {
            _tmpRecentInterfaceTypes = null
          } else {
            _tmpRecentInterfaceTypes = _stmt.getText(_columnIndexOfRecentInterfaceTypes)
          }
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
          _result =
            EnrichedAnnounce(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              recentInterfaceTypes = _tmpRecentInterfaceTypes,
              iconName = _tmpIconName,
              iconForegroundColor = _tmpIconForegroundColor,
              iconBackgroundColor = _tmpIconBackgroundColor,
            )
        } else {
          // With no matching announce, the Flow emits null rather than skipping the emission, so
          // observers can tell that the destination has gone.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Enriched counterpart of getTopPropagationNodes, with the same filter, the same four-level
   * ordering and the same limit, plus the icon and recent interface columns.
   */
  override fun getEnrichedTopPropagationNodes(limit: Int): Flow<List<EnrichedAnnounce>> {
    val _sql: String =
      """
            SELECT 
                a.destinationHash,
                a.peerName,
                a.publicKey,
                a.appData,
                a.hops,
                a.lastSeenTimestamp,
                a.nodeType,
                a.receivingInterface,
                a.receivingInterfaceType,
                a.aspect,
                a.isFavorite,
                a.favoritedTimestamp,
                a.stampCost,
                a.stampCostFlexibility,
                a.peeringCost,
                a.propagationTransferLimitKb,
                (
                    SELECT GROUP_CONCAT(DISTINCT s.interfaceType)
                    FROM announce_interface_sightings s
                    WHERE s.destinationHash = a.destinationHash
                    AND s.lastSeenTimestamp >= (CAST(strftime('%s', 'now') AS INTEGER) * 1000 - 2592000000)
                ) AS recentInterfaceTypes,
                pi.iconName as iconName,
                pi.foregroundColor as iconForegroundColor,
                pi.backgroundColor as iconBackgroundColor
            FROM announces a
            LEFT JOIN peer_icons pi ON a.destinationHash = pi.destinationHash
            WHERE a.nodeType = 'PROPAGATION_NODE'
            AND a.stampCostFlexibility IS NOT NULL
            ORDER BY 
                a.hops ASC,
                CASE WHEN a.propagationTransferLimitKb IS NULL THEN 1 ELSE 0 END,
                a.propagationTransferLimitKb DESC,
                a.lastSeenTimestamp DESC
            LIMIT ?
        
      """.trimIndent()
    return createFlow(
      __db,
      false,
      arrayOf<String>("announce_interface_sightings", "announces", "peer_icons"),
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The only placeholder is the LIMIT at the end of the statement, so limit is bound at
        // position 1.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfDestinationHash: Int = 0
        val _columnIndexOfPeerName: Int = 1
        val _columnIndexOfPublicKey: Int = 2
        val _columnIndexOfAppData: Int = 3
        val _columnIndexOfHops: Int = 4
        val _columnIndexOfLastSeenTimestamp: Int = 5
        val _columnIndexOfNodeType: Int = 6
        val _columnIndexOfReceivingInterface: Int = 7
        val _columnIndexOfReceivingInterfaceType: Int = 8
        val _columnIndexOfAspect: Int = 9
        val _columnIndexOfIsFavorite: Int = 10
        val _columnIndexOfFavoritedTimestamp: Int = 11
        val _columnIndexOfStampCost: Int = 12
        val _columnIndexOfStampCostFlexibility: Int = 13
        val _columnIndexOfPeeringCost: Int = 14
        val _columnIndexOfPropagationTransferLimitKb: Int = 15
        val _columnIndexOfRecentInterfaceTypes: Int = 16
        val _columnIndexOfIconName: Int = 17
        val _columnIndexOfIconForegroundColor: Int = 18
        val _columnIndexOfIconBackgroundColor: Int = 19
        val _result: MutableList<EnrichedAnnounce> = mutableListOf()
        while (_stmt.step()) {
          val _item: EnrichedAnnounce
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpRecentInterfaceTypes: String?
          if (_stmt.isNull(_columnIndexOfRecentInterfaceTypes)) {
            _tmpRecentInterfaceTypes = null
          } else {
            _tmpRecentInterfaceTypes = _stmt.getText(_columnIndexOfRecentInterfaceTypes)
          }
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
            EnrichedAnnounce(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              recentInterfaceTypes = _tmpRecentInterfaceTypes,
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

  /**
   * Emits the propagation nodes saved as contacts of one identity, enriched with icon and recent
   * interface data. The contact marked isMyRelay sorts first, then fewer hops, then most recently
   * seen.
   */
  override fun getEnrichedSavedPropagationNodes(identityHash: String): Flow<List<EnrichedAnnounce>> {
    // contacts drives the query. The INNER JOIN drops contacts whose destination has no announce
    // row, and the WHERE keeps only contacts of identityHash whose announce is a PROPAGATION_NODE.
    // Unlike the top-node query, there is no stampCostFlexibility filter, so saved nodes without
    // that value still appear.
    val _sql: String =
      """
            SELECT 
                a.destinationHash,
                a.peerName,
                a.publicKey,
                a.appData,
                a.hops,
                a.lastSeenTimestamp,
                a.nodeType,
                a.receivingInterface,
                a.receivingInterfaceType,
                a.aspect,
                a.isFavorite,
                a.favoritedTimestamp,
                a.stampCost,
                a.stampCostFlexibility,
                a.peeringCost,
                a.propagationTransferLimitKb,
                (
                    SELECT GROUP_CONCAT(DISTINCT s.interfaceType)
                    FROM announce_interface_sightings s
                    WHERE s.destinationHash = a.destinationHash
                    AND s.lastSeenTimestamp >= (CAST(strftime('%s', 'now') AS INTEGER) * 1000 - 2592000000)
                ) AS recentInterfaceTypes,
                pi.iconName as iconName,
                pi.foregroundColor as iconForegroundColor,
                pi.backgroundColor as iconBackgroundColor
            FROM contacts c
            INNER JOIN announces a ON a.destinationHash = c.destinationHash
            LEFT JOIN peer_icons pi ON a.destinationHash = pi.destinationHash
            WHERE c.identityHash = ?
            AND a.nodeType = 'PROPAGATION_NODE'
            ORDER BY 
                c.isMyRelay DESC,
                a.hops ASC,
                a.lastSeenTimestamp DESC
        
      """.trimIndent()
    // contacts is in the watched set, so adding or removing a contact, or changing isMyRelay,
    // re-emits the list.
    return createFlow(
      __db,
      false,
      arrayOf<String>("announce_interface_sightings", "contacts", "announces", "peer_icons"),
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // identityHash fills the single placeholder, in the WHERE clause on c.identityHash.
        _stmt.bindText(_argIndex, identityHash)
        val _columnIndexOfDestinationHash: Int = 0
        val _columnIndexOfPeerName: Int = 1
        val _columnIndexOfPublicKey: Int = 2
        val _columnIndexOfAppData: Int = 3
        val _columnIndexOfHops: Int = 4
        val _columnIndexOfLastSeenTimestamp: Int = 5
        val _columnIndexOfNodeType: Int = 6
        val _columnIndexOfReceivingInterface: Int = 7
        val _columnIndexOfReceivingInterfaceType: Int = 8
        val _columnIndexOfAspect: Int = 9
        val _columnIndexOfIsFavorite: Int = 10
        val _columnIndexOfFavoritedTimestamp: Int = 11
        val _columnIndexOfStampCost: Int = 12
        val _columnIndexOfStampCostFlexibility: Int = 13
        val _columnIndexOfPeeringCost: Int = 14
        val _columnIndexOfPropagationTransferLimitKb: Int = 15
        val _columnIndexOfRecentInterfaceTypes: Int = 16
        val _columnIndexOfIconName: Int = 17
        val _columnIndexOfIconForegroundColor: Int = 18
        val _columnIndexOfIconBackgroundColor: Int = 19
        // Example of the order: a relay contact at 3 hops comes before a non-relay at 1 hop,
        // because isMyRelay DESC is the leading key. Two non-relays at 1 hop are then ordered
        // newest first.
        val _result: MutableList<EnrichedAnnounce> = mutableListOf()
        while (_stmt.step()) {
          val _item: EnrichedAnnounce
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpRecentInterfaceTypes: String?
          if (_stmt.isNull(_columnIndexOfRecentInterfaceTypes)) {
            _tmpRecentInterfaceTypes = null
          } else {
            _tmpRecentInterfaceTypes = _stmt.getText(_columnIndexOfRecentInterfaceTypes)
          }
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
            EnrichedAnnounce(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              recentInterfaceTypes = _tmpRecentInterfaceTypes,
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

  /**
   * Fetches one page of the filtered list, going from newest to oldest. Pass a null
   * cursorTimestamp for the first page; for each next page pass the lastSeenTimestamp and
   * destinationHash of the last row returned. The node type, text and interface filters are
   * switched off by a 0 count or an empty query.
   */
  override suspend fun getAnnouncesOlderPage(
    nodeTypes: List<String>,
    nodeTypeCount: Int,
    query: String,
    interfaceTypes: List<String>,
    interfaceTypeCount: Int,
    cursorTimestamp: Long?,
    cursorHash: String?,
    limit: Int,
  ): List<EnrichedAnnounce> {
    // The SQL is assembled per call because the two lists decide how many IN placeholders it
    // needs. The order in which the ? marks are appended decides every parameter index used in the
    // binding block.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        SELECT\n")
    _stringBuilder.append("            a.destinationHash,\n")
    _stringBuilder.append("            a.peerName,\n")
    _stringBuilder.append("            a.publicKey,\n")
    _stringBuilder.append("            a.appData,\n")
    _stringBuilder.append("            a.hops,\n")
    _stringBuilder.append("            a.lastSeenTimestamp,\n")
    _stringBuilder.append("            a.nodeType,\n")
    _stringBuilder.append("            a.receivingInterface,\n")
    _stringBuilder.append("            a.receivingInterfaceType,\n")
    _stringBuilder.append("            a.aspect,\n")
    _stringBuilder.append("            a.isFavorite,\n")
    _stringBuilder.append("            a.favoritedTimestamp,\n")
    _stringBuilder.append("            a.stampCost,\n")
    _stringBuilder.append("            a.stampCostFlexibility,\n")
    _stringBuilder.append("            a.peeringCost,\n")
    _stringBuilder.append("            a.propagationTransferLimitKb,\n")
    _stringBuilder.append("            (\n")
    _stringBuilder.append("                SELECT GROUP_CONCAT(DISTINCT s.interfaceType)\n")
    _stringBuilder.append("                FROM announce_interface_sightings s\n")
    _stringBuilder.append("                WHERE s.destinationHash = a.destinationHash\n")
    _stringBuilder.append("                AND s.lastSeenTimestamp >= (CAST(strftime('%s', 'now') AS INTEGER) * 1000 - 2592000000)\n")
    _stringBuilder.append("            ) AS recentInterfaceTypes,\n")
    _stringBuilder.append("            pi.iconName as iconName,\n")
    _stringBuilder.append("            pi.foregroundColor as iconForegroundColor,\n")
    _stringBuilder.append("            pi.backgroundColor as iconBackgroundColor\n")
    _stringBuilder.append("        FROM announces a\n")
    _stringBuilder.append("        LEFT JOIN peer_icons pi ON a.destinationHash = pi.destinationHash\n")
    // The node type filter is written as ? = 0 OR nodeType IN (...). The first placeholder
    // receives nodeTypeCount, not the list size, so a count of 0 disables the filter whatever the
    // list holds, and a nonzero count with an empty list leaves only IN (), which matches no row.
    _stringBuilder.append("        WHERE (")
    _stringBuilder.append("?")
    _stringBuilder.append(" = 0 OR a.nodeType IN (")
    val _inputSize: Int = nodeTypes.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append("))")
    _stringBuilder.append("\n")
    // The text filter: when query is the empty string the first comparison is true and no LIKE
    // test is needed; otherwise peerName or destinationHash must contain query. The same value
    // fills all three placeholders.
    _stringBuilder.append("        AND (")
    _stringBuilder.append("?")
    _stringBuilder.append(" = '' OR a.peerName LIKE '%' || ")
    _stringBuilder.append("?")
    _stringBuilder.append(" || '%' OR a.destinationHash LIKE '%' || ")
    _stringBuilder.append("?")
    _stringBuilder.append(" || '%')")
    _stringBuilder.append("\n")
    // This clause applies whatever the other filters are: propagation nodes without a
    // stampCostFlexibility never appear in these pages, in the arrival floor or in the newer-than
    // count.
    _stringBuilder.append("        AND (a.nodeType != 'PROPAGATION_NODE' OR a.stampCostFlexibility IS NOT NULL)")
    _stringBuilder.append("\n")
    // The interface filter passes a row when interfaceTypeCount is 0, when the announce's own
    // receivingInterfaceType is in the list, or when a sighting of the destination with a listed
    // type falls in the recent window. The list is written twice, once per IN clause, so it takes
    // twice its size in placeholders.
    _stringBuilder.append("        AND (")
    _stringBuilder.append("\n")
    _stringBuilder.append("            ")
    _stringBuilder.append("?")
    _stringBuilder.append(" = 0 OR")
    _stringBuilder.append("\n")
    _stringBuilder.append("            a.receivingInterfaceType IN (")
    val _inputSize_1: Int = interfaceTypes.size
    appendPlaceholders(_stringBuilder, _inputSize_1)
    _stringBuilder.append(") OR EXISTS (")
    _stringBuilder.append("\n")
    _stringBuilder.append("                SELECT 1 FROM announce_interface_sightings filter_sighting")
    _stringBuilder.append("\n")
    _stringBuilder.append("                WHERE filter_sighting.destinationHash = a.destinationHash")
    _stringBuilder.append("\n")
    _stringBuilder.append("                AND filter_sighting.interfaceType IN (")
    val _inputSize_2: Int = interfaceTypes.size
    appendPlaceholders(_stringBuilder, _inputSize_2)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    // Same window as the select-list subquery, written without CAST: strftime returns text, and
    // SQLite converts it to a number for the multiplication.
    _stringBuilder.append("                AND filter_sighting.lastSeenTimestamp >= (strftime('%s', 'now') * 1000) - 2592000000")
    _stringBuilder.append("\n")
    _stringBuilder.append("            )")
    _stringBuilder.append("\n")
    _stringBuilder.append("        )")
    _stringBuilder.append("\n")
    // Keyset cursor: a null cursorTimestamp makes the first test true and starts from the newest
    // row. Otherwise a row qualifies if it is strictly older, or has the same timestamp and a
    // destinationHash sorting after cursorHash. Example: rows (100,b), (100,c) and (90,a) with
    // limit 2 give (100,b) and (100,c); cursor (100,c) then gives only (90,a).
    _stringBuilder.append("        AND (")
    _stringBuilder.append("\n")
    _stringBuilder.append("            ")
    _stringBuilder.append("?")
    _stringBuilder.append(" IS NULL")
    _stringBuilder.append("\n")
    _stringBuilder.append("            OR a.lastSeenTimestamp < ")
    _stringBuilder.append("?")
    _stringBuilder.append("\n")
    _stringBuilder.append("            OR (a.lastSeenTimestamp = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND a.destinationHash > ")
    _stringBuilder.append("?")
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("        )")
    _stringBuilder.append("\n")
    // The ORDER BY must match the cursor test above: timestamp descending, ties broken by
    // destinationHash ascending. The hash tiebreak makes the order total for distinct hashes, so
    // no row is skipped or repeated between pages even when timestamps collide.
    _stringBuilder.append("        ORDER BY a.lastSeenTimestamp DESC, a.destinationHash ASC")
    _stringBuilder.append("\n")
    _stringBuilder.append("        LIMIT ")
    _stringBuilder.append("?")
    _stringBuilder.append("\n")
    _stringBuilder.append("        ")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Positions follow the order in which the ? marks were appended. With n node types and m
        // interface types: 1 is nodeTypeCount, 2 to n+1 the types, n+2 to n+4 the query, n+5
        // interfaceTypeCount, then the m interface types twice, then three copies of
        // cursorTimestamp, then cursorHash and finally limit.
        _stmt.bindLong(_argIndex, nodeTypeCount.toLong())
        _argIndex = 2
        for (_item: String in nodeTypes) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // After the loop the index is computed from _inputSize rather than taken from the loop
        // counter, so the next slot is 2 + n even when the list is empty. Example with n = 2 and m
        // = 1: the query goes to 4, 5 and 6, and interfaceTypeCount to 7.
        _argIndex = 2 + _inputSize
        _stmt.bindText(_argIndex, query)
        _argIndex = 3 + _inputSize
        _stmt.bindText(_argIndex, query)
        _argIndex = 4 + _inputSize
        _stmt.bindText(_argIndex, query)
        _argIndex = 5 + _inputSize
        _stmt.bindLong(_argIndex, interfaceTypeCount.toLong())
        // The first copy of the interface list fills the receivingInterfaceType IN clause; with n
        // = 2 and m = 1 that is position 8.
        var _argIndex_1: Int = 6 + _inputSize
        for (_item_1: String in interfaceTypes) {
          _stmt.bindText(_argIndex_1, _item_1)
          _argIndex_1++
        }
        // The second copy fills the IN clause inside the EXISTS subquery, starting right after the
        // first copy; with n = 2 and m = 1 that is position 9. Both copies must receive the same
        // values.
        var _argIndex_2: Int = 6 + _inputSize + _inputSize_1
        for (_item_2: String in interfaceTypes) {
          _stmt.bindText(_argIndex_2, _item_2)
          _argIndex_2++
        }
        // cursorTimestamp is bound three times, for the IS NULL test and the two comparisons. With
        // n = 2 and m = 1 these are positions 10, 11 and 12, then cursorHash is 13 and limit 14. A
        // null cursor binds NULL to all three, which leaves the comparisons unknown while the IS
        // NULL test passes.
        _argIndex_2 = 6 + _inputSize + _inputSize_1 + _inputSize_2
        if (cursorTimestamp == null) {
          _stmt.bindNull(_argIndex_2)
        } else {
          _stmt.bindLong(_argIndex_2, cursorTimestamp)
        }
        _argIndex_2 = 7 + _inputSize + _inputSize_1 + _inputSize_2
        if (cursorTimestamp == null) {
          _stmt.bindNull(_argIndex_2)
        } else {
          _stmt.bindLong(_argIndex_2, cursorTimestamp)
        }
        _argIndex_2 = 8 + _inputSize + _inputSize_1 + _inputSize_2
        if (cursorTimestamp == null) {
          _stmt.bindNull(_argIndex_2)
        } else {
          _stmt.bindLong(_argIndex_2, cursorTimestamp)
        }
        // cursorHash is only compared for rows that tie on the cursor timestamp; with a null
        // cursorTimestamp its value does not affect the result.
        _argIndex_2 = 9 + _inputSize + _inputSize_1 + _inputSize_2
        if (cursorHash == null) {
          _stmt.bindNull(_argIndex_2)
        } else {
          _stmt.bindText(_argIndex_2, cursorHash)
        }
        // limit takes the last position, 10 + n + 2m.
        _argIndex_2 = 10 + _inputSize + _inputSize_1 + _inputSize_2
        _stmt.bindLong(_argIndex_2, limit.toLong())
        val _columnIndexOfDestinationHash: Int = 0
        val _columnIndexOfPeerName: Int = 1
        val _columnIndexOfPublicKey: Int = 2
        val _columnIndexOfAppData: Int = 3
        val _columnIndexOfHops: Int = 4
        val _columnIndexOfLastSeenTimestamp: Int = 5
        val _columnIndexOfNodeType: Int = 6
        val _columnIndexOfReceivingInterface: Int = 7
        val _columnIndexOfReceivingInterfaceType: Int = 8
        val _columnIndexOfAspect: Int = 9
        val _columnIndexOfIsFavorite: Int = 10
        val _columnIndexOfFavoritedTimestamp: Int = 11
        val _columnIndexOfStampCost: Int = 12
        val _columnIndexOfStampCostFlexibility: Int = 13
        val _columnIndexOfPeeringCost: Int = 14
        val _columnIndexOfPropagationTransferLimitKb: Int = 15
        val _columnIndexOfRecentInterfaceTypes: Int = 16
        val _columnIndexOfIconName: Int = 17
        val _columnIndexOfIconForegroundColor: Int = 18
        val _columnIndexOfIconBackgroundColor: Int = 19
        val _result: MutableList<EnrichedAnnounce> = mutableListOf()
        // Rows arrive already in page order and the list is returned as built, so its last element
        // supplies the cursor for the next call.
        while (_stmt.step()) {
          val _item_3: EnrichedAnnounce
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpRecentInterfaceTypes: String?
          if (_stmt.isNull(_columnIndexOfRecentInterfaceTypes)) {
            _tmpRecentInterfaceTypes = null
          } else {
            _tmpRecentInterfaceTypes = _stmt.getText(_columnIndexOfRecentInterfaceTypes)
          }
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
          _item_3 =
            EnrichedAnnounce(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              recentInterfaceTypes = _tmpRecentInterfaceTypes,
              iconName = _tmpIconName,
              iconForegroundColor = _tmpIconForegroundColor,
              iconBackgroundColor = _tmpIconBackgroundColor,
            )
          _result.add(_item_3)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches up to limit rows newer than a known row, under the same filters as
   * getAnnouncesOlderPage. Both cursor arguments are required here. Rows come back oldest first,
   * the reverse of the older page, so the rows next to the cursor are returned even when more than
   * limit newer rows exist.
   */
  override suspend fun getAnnouncesNewerPage(
    nodeTypes: List<String>,
    nodeTypeCount: Int,
    query: String,
    interfaceTypes: List<String>,
    interfaceTypeCount: Int,
    cursorTimestamp: Long,
    cursorHash: String,
    limit: Int,
  ): List<EnrichedAnnounce> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        SELECT\n")
    _stringBuilder.append("            a.destinationHash,\n")
    _stringBuilder.append("            a.peerName,\n")
    _stringBuilder.append("            a.publicKey,\n")
    _stringBuilder.append("            a.appData,\n")
    _stringBuilder.append("            a.hops,\n")
    _stringBuilder.append("            a.lastSeenTimestamp,\n")
    _stringBuilder.append("            a.nodeType,\n")
    _stringBuilder.append("            a.receivingInterface,\n")
    _stringBuilder.append("            a.receivingInterfaceType,\n")
    _stringBuilder.append("            a.aspect,\n")
    _stringBuilder.append("            a.isFavorite,\n")
    _stringBuilder.append("            a.favoritedTimestamp,\n")
    _stringBuilder.append("            a.stampCost,\n")
    _stringBuilder.append("            a.stampCostFlexibility,\n")
    _stringBuilder.append("            a.peeringCost,\n")
    _stringBuilder.append("            a.propagationTransferLimitKb,\n")
    _stringBuilder.append("            (\n")
    _stringBuilder.append("                SELECT GROUP_CONCAT(DISTINCT s.interfaceType)\n")
    _stringBuilder.append("                FROM announce_interface_sightings s\n")
    _stringBuilder.append("                WHERE s.destinationHash = a.destinationHash\n")
    _stringBuilder.append("                AND s.lastSeenTimestamp >= (CAST(strftime('%s', 'now') AS INTEGER) * 1000 - 2592000000)\n")
    _stringBuilder.append("            ) AS recentInterfaceTypes,\n")
    _stringBuilder.append("            pi.iconName as iconName,\n")
    _stringBuilder.append("            pi.foregroundColor as iconForegroundColor,\n")
    _stringBuilder.append("            pi.backgroundColor as iconBackgroundColor\n")
    _stringBuilder.append("        FROM announces a\n")
    _stringBuilder.append("        LEFT JOIN peer_icons pi ON a.destinationHash = pi.destinationHash\n")
    _stringBuilder.append("        WHERE (")
    _stringBuilder.append("?")
    _stringBuilder.append(" = 0 OR a.nodeType IN (")
    val _inputSize: Int = nodeTypes.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append("))")
    _stringBuilder.append("\n")
    _stringBuilder.append("        AND (")
    _stringBuilder.append("?")
    _stringBuilder.append(" = '' OR a.peerName LIKE '%' || ")
    _stringBuilder.append("?")
    _stringBuilder.append(" || '%' OR a.destinationHash LIKE '%' || ")
    _stringBuilder.append("?")
    _stringBuilder.append(" || '%')")
    _stringBuilder.append("\n")
    _stringBuilder.append("        AND (a.nodeType != 'PROPAGATION_NODE' OR a.stampCostFlexibility IS NOT NULL)")
    _stringBuilder.append("\n")
    _stringBuilder.append("        AND (")
    _stringBuilder.append("\n")
    _stringBuilder.append("            ")
    _stringBuilder.append("?")
    _stringBuilder.append(" = 0 OR")
    _stringBuilder.append("\n")
    _stringBuilder.append("            a.receivingInterfaceType IN (")
    val _inputSize_1: Int = interfaceTypes.size
    appendPlaceholders(_stringBuilder, _inputSize_1)
    _stringBuilder.append(") OR EXISTS (")
    _stringBuilder.append("\n")
    _stringBuilder.append("                SELECT 1 FROM announce_interface_sightings filter_sighting")
    _stringBuilder.append("\n")
    _stringBuilder.append("                WHERE filter_sighting.destinationHash = a.destinationHash")
    _stringBuilder.append("\n")
    _stringBuilder.append("                AND filter_sighting.interfaceType IN (")
    val _inputSize_2: Int = interfaceTypes.size
    appendPlaceholders(_stringBuilder, _inputSize_2)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("                AND filter_sighting.lastSeenTimestamp >= (strftime('%s', 'now') * 1000) - 2592000000")
    _stringBuilder.append("\n")
    _stringBuilder.append("            )")
    _stringBuilder.append("\n")
    _stringBuilder.append("        )")
    _stringBuilder.append("\n")
    // A row qualifies when it is strictly newer than cursorTimestamp, or ties with it and has a
    // destinationHash sorting before cursorHash: exactly the rows that come before the cursor in
    // the older-page order. Example: cursor (100,c) admits (100,b) and (120,z) but not (100,d).
    _stringBuilder.append("        AND (")
    _stringBuilder.append("\n")
    _stringBuilder.append("            a.lastSeenTimestamp > ")
    _stringBuilder.append("?")
    _stringBuilder.append("\n")
    _stringBuilder.append("            OR (a.lastSeenTimestamp = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND a.destinationHash < ")
    _stringBuilder.append("?")
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("        )")
    _stringBuilder.append("\n")
    // This order is the exact reverse of the older-page order. With limit 1 and rows (100,b) and
    // (120,z) ahead of cursor (100,c), the query returns (100,b), the row nearest the cursor.
    _stringBuilder.append("        ORDER BY a.lastSeenTimestamp ASC, a.destinationHash DESC")
    _stringBuilder.append("\n")
    _stringBuilder.append("        LIMIT ")
    _stringBuilder.append("?")
    _stringBuilder.append("\n")
    _stringBuilder.append("        ")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, nodeTypeCount.toLong())
        _argIndex = 2
        for (_item: String in nodeTypes) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _argIndex = 2 + _inputSize
        _stmt.bindText(_argIndex, query)
        _argIndex = 3 + _inputSize
        _stmt.bindText(_argIndex, query)
        _argIndex = 4 + _inputSize
        _stmt.bindText(_argIndex, query)
        _argIndex = 5 + _inputSize
        _stmt.bindLong(_argIndex, interfaceTypeCount.toLong())
        var _argIndex_1: Int = 6 + _inputSize
        for (_item_1: String in interfaceTypes) {
          _stmt.bindText(_argIndex_1, _item_1)
          _argIndex_1++
        }
        var _argIndex_2: Int = 6 + _inputSize + _inputSize_1
        for (_item_2: String in interfaceTypes) {
          _stmt.bindText(_argIndex_2, _item_2)
          _argIndex_2++
        }
        // Without the IS NULL test there are only two copies of cursorTimestamp, at 6 + n + 2m and
        // 7 + n + 2m. cursorHash follows at 8 + n + 2m and limit at 9 + n + 2m, one less than in
        // the older page.
        _argIndex_2 = 6 + _inputSize + _inputSize_1 + _inputSize_2
        _stmt.bindLong(_argIndex_2, cursorTimestamp)
        _argIndex_2 = 7 + _inputSize + _inputSize_1 + _inputSize_2
        _stmt.bindLong(_argIndex_2, cursorTimestamp)
        _argIndex_2 = 8 + _inputSize + _inputSize_1 + _inputSize_2
        _stmt.bindText(_argIndex_2, cursorHash)
        _argIndex_2 = 9 + _inputSize + _inputSize_1 + _inputSize_2
        _stmt.bindLong(_argIndex_2, limit.toLong())
        val _columnIndexOfDestinationHash: Int = 0
        val _columnIndexOfPeerName: Int = 1
        val _columnIndexOfPublicKey: Int = 2
        val _columnIndexOfAppData: Int = 3
        val _columnIndexOfHops: Int = 4
        val _columnIndexOfLastSeenTimestamp: Int = 5
        val _columnIndexOfNodeType: Int = 6
        val _columnIndexOfReceivingInterface: Int = 7
        val _columnIndexOfReceivingInterfaceType: Int = 8
        val _columnIndexOfAspect: Int = 9
        val _columnIndexOfIsFavorite: Int = 10
        val _columnIndexOfFavoritedTimestamp: Int = 11
        val _columnIndexOfStampCost: Int = 12
        val _columnIndexOfStampCostFlexibility: Int = 13
        val _columnIndexOfPeeringCost: Int = 14
        val _columnIndexOfPropagationTransferLimitKb: Int = 15
        val _columnIndexOfRecentInterfaceTypes: Int = 16
        val _columnIndexOfIconName: Int = 17
        val _columnIndexOfIconForegroundColor: Int = 18
        val _columnIndexOfIconBackgroundColor: Int = 19
        // The mapping below repeats the older-page mapping column for column; both depend on the
        // same fixed indices 0 to 19 and on the same select list.
        val _result: MutableList<EnrichedAnnounce> = mutableListOf()
        while (_stmt.step()) {
          val _item_3: EnrichedAnnounce
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          val _tmpPeerName: String
          _tmpPeerName = _stmt.getText(_columnIndexOfPeerName)
          val _tmpPublicKey: ByteArray
          _tmpPublicKey = _stmt.getBlob(_columnIndexOfPublicKey)
          val _tmpAppData: ByteArray?
          if (_stmt.isNull(_columnIndexOfAppData)) {
            _tmpAppData = null
          } else {
            _tmpAppData = _stmt.getBlob(_columnIndexOfAppData)
          }
          val _tmpHops: Int
          _tmpHops = _stmt.getLong(_columnIndexOfHops).toInt()
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpReceivingInterface: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterface)) {
            _tmpReceivingInterface = null
          } else {
            _tmpReceivingInterface = _stmt.getText(_columnIndexOfReceivingInterface)
          }
          val _tmpReceivingInterfaceType: String?
          if (_stmt.isNull(_columnIndexOfReceivingInterfaceType)) {
            _tmpReceivingInterfaceType = null
          } else {
            _tmpReceivingInterfaceType = _stmt.getText(_columnIndexOfReceivingInterfaceType)
          }
          val _tmpAspect: String?
          if (_stmt.isNull(_columnIndexOfAspect)) {
            _tmpAspect = null
          } else {
            _tmpAspect = _stmt.getText(_columnIndexOfAspect)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpFavoritedTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedTimestamp)) {
            _tmpFavoritedTimestamp = null
          } else {
            _tmpFavoritedTimestamp = _stmt.getLong(_columnIndexOfFavoritedTimestamp)
          }
          val _tmpStampCost: Int?
          if (_stmt.isNull(_columnIndexOfStampCost)) {
            _tmpStampCost = null
          } else {
            _tmpStampCost = _stmt.getLong(_columnIndexOfStampCost).toInt()
          }
          val _tmpStampCostFlexibility: Int?
          if (_stmt.isNull(_columnIndexOfStampCostFlexibility)) {
            _tmpStampCostFlexibility = null
          } else {
            _tmpStampCostFlexibility = _stmt.getLong(_columnIndexOfStampCostFlexibility).toInt()
          }
          val _tmpPeeringCost: Int?
          if (_stmt.isNull(_columnIndexOfPeeringCost)) {
            _tmpPeeringCost = null
          } else {
            _tmpPeeringCost = _stmt.getLong(_columnIndexOfPeeringCost).toInt()
          }
          val _tmpPropagationTransferLimitKb: Int?
          if (_stmt.isNull(_columnIndexOfPropagationTransferLimitKb)) {
            _tmpPropagationTransferLimitKb = null
          } else {
            _tmpPropagationTransferLimitKb = _stmt.getLong(_columnIndexOfPropagationTransferLimitKb).toInt()
          }
          val _tmpRecentInterfaceTypes: String?
          if (_stmt.isNull(_columnIndexOfRecentInterfaceTypes)) {
            _tmpRecentInterfaceTypes = null
          } else {
            _tmpRecentInterfaceTypes = _stmt.getText(_columnIndexOfRecentInterfaceTypes)
          }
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
          _item_3 =
            EnrichedAnnounce(
              destinationHash = _tmpDestinationHash,
              peerName = _tmpPeerName,
              publicKey = _tmpPublicKey,
              appData = _tmpAppData,
              hops = _tmpHops,
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              nodeType = _tmpNodeType,
              receivingInterface = _tmpReceivingInterface,
              receivingInterfaceType = _tmpReceivingInterfaceType,
              aspect = _tmpAspect,
              isFavorite = _tmpIsFavorite,
              favoritedTimestamp = _tmpFavoritedTimestamp,
              stampCost = _tmpStampCost,
              stampCostFlexibility = _tmpStampCostFlexibility,
              peeringCost = _tmpPeeringCost,
              propagationTransferLimitKb = _tmpPropagationTransferLimitKb,
              recentInterfaceTypes = _tmpRecentInterfaceTypes,
              iconName = _tmpIconName,
              iconForegroundColor = _tmpIconForegroundColor,
              iconBackgroundColor = _tmpIconBackgroundColor,
            )
          _result.add(_item_3)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the lastSeenTimestamp and destinationHash of the row that would head the first older
   * page under these filters, or null when no announce passes them. It selects only those two
   * columns, so it is cheaper than fetching a page.
   */
  override suspend fun getArrivalFloor(
    nodeTypes: List<String>,
    nodeTypeCount: Int,
    query: String,
    interfaceTypes: List<String>,
    interfaceTypeCount: Int,
  ): AnnounceArrivalMarker? {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    // The AS aliases name the result columns after AnnounceArrivalMarker's fields. The values are
    // then read by the fixed positions 0 and 1 set below.
    _stringBuilder.append("        SELECT a.lastSeenTimestamp AS lastSeenTimestamp, a.destinationHash AS destinationHash\n")
    _stringBuilder.append("        FROM announces a\n")
    _stringBuilder.append("        WHERE (")
    _stringBuilder.append("?")
    _stringBuilder.append(" = 0 OR a.nodeType IN (")
    val _inputSize: Int = nodeTypes.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append("))")
    _stringBuilder.append("\n")
    _stringBuilder.append("        AND (")
    _stringBuilder.append("?")
    _stringBuilder.append(" = '' OR a.peerName LIKE '%' || ")
    _stringBuilder.append("?")
    _stringBuilder.append(" || '%' OR a.destinationHash LIKE '%' || ")
    _stringBuilder.append("?")
    _stringBuilder.append(" || '%')")
    _stringBuilder.append("\n")
    _stringBuilder.append("        AND (a.nodeType != 'PROPAGATION_NODE' OR a.stampCostFlexibility IS NOT NULL)")
    _stringBuilder.append("\n")
    _stringBuilder.append("        AND (")
    _stringBuilder.append("\n")
    _stringBuilder.append("            ")
    _stringBuilder.append("?")
    _stringBuilder.append(" = 0 OR")
    _stringBuilder.append("\n")
    _stringBuilder.append("            a.receivingInterfaceType IN (")
    val _inputSize_1: Int = interfaceTypes.size
    appendPlaceholders(_stringBuilder, _inputSize_1)
    _stringBuilder.append(") OR EXISTS (")
    _stringBuilder.append("\n")
    _stringBuilder.append("                SELECT 1 FROM announce_interface_sightings filter_sighting")
    _stringBuilder.append("\n")
    _stringBuilder.append("                WHERE filter_sighting.destinationHash = a.destinationHash")
    _stringBuilder.append("\n")
    _stringBuilder.append("                AND filter_sighting.interfaceType IN (")
    val _inputSize_2: Int = interfaceTypes.size
    appendPlaceholders(_stringBuilder, _inputSize_2)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("                AND filter_sighting.lastSeenTimestamp >= (strftime('%s', 'now') * 1000) - 2592000000")
    _stringBuilder.append("\n")
    _stringBuilder.append("            )")
    _stringBuilder.append("\n")
    _stringBuilder.append("        )")
    _stringBuilder.append("\n")
    // Uses the same order as the older page, so LIMIT 1 yields its first row. Example: among
    // (100,b), (100,c) and (90,a) it returns (100,b).
    _stringBuilder.append("        ORDER BY a.lastSeenTimestamp DESC, a.destinationHash ASC")
    _stringBuilder.append("\n")
    _stringBuilder.append("        LIMIT 1")
    _stringBuilder.append("\n")
    _stringBuilder.append("        ")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The bindings mirror getAnnouncesOlderPage up to the two interface lists. There is no
        // cursor or limit parameter, so the last position used is 5 + n + 2m.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, nodeTypeCount.toLong())
        _argIndex = 2
        for (_item: String in nodeTypes) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _argIndex = 2 + _inputSize
        _stmt.bindText(_argIndex, query)
        _argIndex = 3 + _inputSize
        _stmt.bindText(_argIndex, query)
        _argIndex = 4 + _inputSize
        _stmt.bindText(_argIndex, query)
        _argIndex = 5 + _inputSize
        _stmt.bindLong(_argIndex, interfaceTypeCount.toLong())
        var _argIndex_1: Int = 6 + _inputSize
        for (_item_1: String in interfaceTypes) {
          _stmt.bindText(_argIndex_1, _item_1)
          _argIndex_1++
        }
        var _argIndex_2: Int = 6 + _inputSize + _inputSize_1
        for (_item_2: String in interfaceTypes) {
          _stmt.bindText(_argIndex_2, _item_2)
          _argIndex_2++
        }
        // Column positions follow the SELECT list: the timestamp first, the hash second.
        val _columnIndexOfLastSeenTimestamp: Int = 0
        val _columnIndexOfDestinationHash: Int = 1
        val _result: AnnounceArrivalMarker?
        if (_stmt.step()) {
          val _tmpLastSeenTimestamp: Long
          _tmpLastSeenTimestamp = _stmt.getLong(_columnIndexOfLastSeenTimestamp)
          val _tmpDestinationHash: String
          _tmpDestinationHash = _stmt.getText(_columnIndexOfDestinationHash)
          _result =
            AnnounceArrivalMarker(
              lastSeenTimestamp = _tmpLastSeenTimestamp,
              destinationHash = _tmpDestinationHash,
            )
        } else {
          // null means that no announce passes the filters, which callers can tell apart from a
          // marker pointing at an existing row.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits how many filtered announces sort ahead of the marker (sinceTimestamp, sinceHash) in the
   * older-page order, meaning newer, or tying with a smaller hash, and counts again whenever
   * announces or sightings change. Example: marker (100,c) counts (120,z) and (100,b) but not
   * (100,c) itself.
   */
  override fun observeAnnounceCountNewerThan(
    sinceTimestamp: Long,
    sinceHash: String,
    nodeTypes: List<String>,
    nodeTypeCount: Int,
    query: String,
    interfaceTypes: List<String>,
    interfaceTypeCount: Int,
  ): Flow<Int> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        SELECT COUNT(*)\n")
    _stringBuilder.append("        FROM announces a\n")
    // Here the marker clause comes first in the WHERE, so its three placeholders take positions 1
    // to 3, and every filter placeholder is shifted by three compared with the page queries.
    _stringBuilder.append("        WHERE (\n")
    _stringBuilder.append("            a.lastSeenTimestamp > ")
    _stringBuilder.append("?")
    _stringBuilder.append("\n")
    _stringBuilder.append("            OR (a.lastSeenTimestamp = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND a.destinationHash < ")
    _stringBuilder.append("?")
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("        )")
    _stringBuilder.append("\n")
    _stringBuilder.append("        AND (")
    _stringBuilder.append("?")
    _stringBuilder.append(" = 0 OR a.nodeType IN (")
    val _inputSize: Int = nodeTypes.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append("))")
    _stringBuilder.append("\n")
    _stringBuilder.append("        AND (")
    _stringBuilder.append("?")
    _stringBuilder.append(" = '' OR a.peerName LIKE '%' || ")
    _stringBuilder.append("?")
    _stringBuilder.append(" || '%' OR a.destinationHash LIKE '%' || ")
    _stringBuilder.append("?")
    _stringBuilder.append(" || '%')")
    _stringBuilder.append("\n")
    _stringBuilder.append("        AND (a.nodeType != 'PROPAGATION_NODE' OR a.stampCostFlexibility IS NOT NULL)")
    _stringBuilder.append("\n")
    _stringBuilder.append("        AND (")
    _stringBuilder.append("\n")
    _stringBuilder.append("            ")
    _stringBuilder.append("?")
    _stringBuilder.append(" = 0 OR")
    _stringBuilder.append("\n")
    _stringBuilder.append("            a.receivingInterfaceType IN (")
    val _inputSize_1: Int = interfaceTypes.size
    appendPlaceholders(_stringBuilder, _inputSize_1)
    _stringBuilder.append(") OR EXISTS (")
    _stringBuilder.append("\n")
    _stringBuilder.append("                SELECT 1 FROM announce_interface_sightings filter_sighting")
    _stringBuilder.append("\n")
    _stringBuilder.append("                WHERE filter_sighting.destinationHash = a.destinationHash")
    _stringBuilder.append("\n")
    _stringBuilder.append("                AND filter_sighting.interfaceType IN (")
    val _inputSize_2: Int = interfaceTypes.size
    appendPlaceholders(_stringBuilder, _inputSize_2)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    // The recent window inside this EXISTS uses 'now' at each run. As time passes without a write
    // to a watched table, the count can still include announces whose only qualifying sighting has
    // since aged out.
    _stringBuilder.append("                AND filter_sighting.lastSeenTimestamp >= (strftime('%s', 'now') * 1000) - 2592000000")
    _stringBuilder.append("\n")
    _stringBuilder.append("            )")
    _stringBuilder.append("\n")
    _stringBuilder.append("        )")
    _stringBuilder.append("\n")
    _stringBuilder.append("        ")
    val _sql: String = _stringBuilder.toString()
    // Sightings are watched as well, because the interface filter's EXISTS subquery reads them: a
    // new sighting can make an existing announce pass the filter and change the count.
    return createFlow(
      __db,
      false,
      arrayOf<String>("announces", "announce_interface_sightings"),
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // With n node types and m interface types: 1 and 2 are sinceTimestamp, 3 is sinceHash, 4
        // nodeTypeCount, 5 to n+4 the types, n+5 to n+7 the query, n+8 interfaceTypeCount, then
        // the interface list twice from n+9.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sinceTimestamp)
        _argIndex = 2
        _stmt.bindLong(_argIndex, sinceTimestamp)
        _argIndex = 3
        _stmt.bindText(_argIndex, sinceHash)
        _argIndex = 4
        _stmt.bindLong(_argIndex, nodeTypeCount.toLong())
        _argIndex = 5
        for (_item: String in nodeTypes) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // Example with n = 2 and m = 1: the types are at 5 and 6, the query at 7, 8 and 9,
        // interfaceTypeCount at 10, then the interface type at 11 and again at 12.
        _argIndex = 5 + _inputSize
        _stmt.bindText(_argIndex, query)
        _argIndex = 6 + _inputSize
        _stmt.bindText(_argIndex, query)
        _argIndex = 7 + _inputSize
        _stmt.bindText(_argIndex, query)
        _argIndex = 8 + _inputSize
        _stmt.bindLong(_argIndex, interfaceTypeCount.toLong())
        var _argIndex_1: Int = 9 + _inputSize
        for (_item_1: String in interfaceTypes) {
          _stmt.bindText(_argIndex_1, _item_1)
          _argIndex_1++
        }
        var _argIndex_2: Int = 9 + _inputSize + _inputSize_1
        for (_item_2: String in interfaceTypes) {
          _stmt.bindText(_argIndex_2, _item_2)
          _argIndex_2++
        }
        // COUNT(*) always yields one row here, so the 0 in the else branch is only a fallback.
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

  /**
   * Returns one entry per distinct nodeType with the number of announces that have it. Types with
   * no announces are absent rather than listed with 0. There is no ORDER BY, so the list comes in
   * whatever order SQLite's grouping produces.
   */
  override suspend fun getNodeTypeCounts(): List<NodeTypeCount> {
    // The alias count names the second column, which is read by position 1 next to nodeType at
    // position 0.
    val _sql: String = "SELECT nodeType, COUNT(*) as count FROM announces GROUP BY nodeType"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfNodeType: Int = 0
        val _columnIndexOfCount: Int = 1
        val _result: MutableList<NodeTypeCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: NodeTypeCount
          val _tmpNodeType: String
          _tmpNodeType = _stmt.getText(_columnIndexOfNodeType)
          val _tmpCount: Int
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          _item =
            NodeTypeCount(
              nodeType = _tmpNodeType,
              count = _tmpCount,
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
   * Refreshes an existing sighting only when the new lastSeenTimestamp is strictly later than the
   * stored one, and returns the number of rows changed. Example: stored 1000; a call with 900 or
   * 1000 returns 0 and changes nothing, while 1100 returns 1 and writes receivingInterface,
   * timestamp and hops. 0 is also returned when no sighting exists for the pair.
   */
  override suspend fun updateInterfaceSightingIfNewer(
    destinationHash: String,
    interfaceType: String,
    receivingInterface: String?,
    lastSeenTimestamp: Long,
    hops: Int,
  ): Int {
    // The WHERE guard makes the write monotonic: an older announce that arrives late cannot move a
    // sighting's timestamp backwards, nor overwrite its interface and hops with older data.
    val _sql: String =
      """
            UPDATE announce_interface_sightings
            SET receivingInterface = ?,
                lastSeenTimestamp = ?,
                hops = ?
            WHERE destinationHash = ?
              AND interfaceType = ?
              AND lastSeenTimestamp < ?
            
      """.trimIndent()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A null receivingInterface is written as NULL, which clears any previous value rather
        // than keeping it.
        if (receivingInterface == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, receivingInterface)
        }
        _argIndex = 2
        // lastSeenTimestamp is bound twice: position 2 is the new value in SET, and position 6 the
        // bound in the WHERE comparison.
        _stmt.bindLong(_argIndex, lastSeenTimestamp)
        _argIndex = 3
        _stmt.bindLong(_argIndex, hops.toLong())
        _argIndex = 4
        _stmt.bindText(_argIndex, destinationHash)
        _argIndex = 5
        _stmt.bindText(_argIndex, interfaceType)
        _argIndex = 6
        _stmt.bindLong(_argIndex, lastSeenTimestamp)
        _stmt.step()
        // getTotalChangedRows reads SQLite's change count for the statement just stepped on this
        // connection. Rows rejected by the timestamp guard are not counted.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites receivingInterface and hops of the sighting for one destination and interface type,
   * without touching lastSeenTimestamp and without any age check. It returns the number of rows
   * updated, 0 when the pair has no sighting.
   */
  override suspend fun updateInterfaceSightingMetadata(
    destinationHash: String,
    interfaceType: String,
    receivingInterface: String?,
    hops: Int,
  ): Int {
    val _sql: String =
      """
            UPDATE announce_interface_sightings
            SET receivingInterface = ?,
                hops = ?
            WHERE destinationHash = ?
              AND interfaceType = ?
            
      """.trimIndent()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (receivingInterface == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, receivingInterface)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, hops.toLong())
        _argIndex = 3
        _stmt.bindText(_argIndex, destinationHash)
        _argIndex = 4
        _stmt.bindText(_argIndex, interfaceType)
        _stmt.step()
        // The count is read right after step on the same connection, so it covers only this
        // UPDATE: 0 for an absent sighting, and the matched row count otherwise.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every sighting last seen before cutoffTime and returns how many were removed. A
   * sighting exactly at cutoffTime is kept because the comparison is strict. This statement
   * touches only the sightings table.
   */
  override suspend fun deleteStaleInterfaceSightings(cutoffTime: Long): Int {
    val _sql: String = "DELETE FROM announce_interface_sightings WHERE lastSeenTimestamp < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, cutoffTime)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the favorite flag and its timestamp for one announce in a write transaction. Both values
   * are written as given: passing isFavorite false with a non-null timestamp stores both. A
   * destinationHash with no row changes nothing and raises no error.
   */
  override suspend fun updateFavoriteStatus(
    destinationHash: String,
    isFavorite: Boolean,
    timestamp: Long?,
  ) {
    val _sql: String = "UPDATE announces SET isFavorite = ?, favoritedTimestamp = ? WHERE destinationHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The flag is stored as 1 or 0, the same encoding the entity adapters use.
        val _tmp: Int = if (isFavorite) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        // A null timestamp stores NULL, which is how favoritedTimestamp is cleared.
        if (timestamp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, timestamp)
        }
        _argIndex = 3
        _stmt.bindText(_argIndex, destinationHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes one announce by destinationHash. A missing key is not an error, and this statement
   * touches only the announces table.
   */
  override suspend fun deleteAnnounce(destinationHash: String) {
    val _sql: String = "DELETE FROM announces WHERE destinationHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, destinationHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties the announces table, favorites and contacts' announces included. This statement
   * touches only announces.
   */
  override suspend fun deleteAllAnnounces() {
    val _sql: String = "DELETE FROM announces"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every announce except those whose destinationHash is a contact of identityHash.
   * Favorites are not protected here, and contacts of other identities do not keep their
   * announces.
   */
  override suspend fun deleteAllAnnouncesExceptContacts(identityHash: String) {
    val _sql: String =
      """
      
              DELETE FROM announces
              WHERE destinationHash NOT IN (
                  SELECT destinationHash 
                  FROM contacts 
                  WHERE identityHash = ?
              )
          
      """.trimIndent()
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
   * Deletes announces last seen before cutoffTime that are neither favorites nor any identity's
   * contacts, and returns how many were removed. Example with cutoff 1000: a favorite seen at 900
   * stays, an announce at 900 listed in contacts under any identity stays, one at 1000 stays, and
   * an unprotected one at 900 is deleted.
   */
  override suspend fun deleteStaleAnnounces(cutoffTime: Long): Int {
    val _sql: String =
      """
      
              DELETE FROM announces
              WHERE lastSeenTimestamp < ?
              AND isFavorite = 0
              AND destinationHash NOT IN (SELECT destinationHash FROM contacts)
          
      """.trimIndent()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, cutoffTime)
        _stmt.step()
        // The change count is read right after the DELETE on the same connection, so it covers
        // only the rows this statement removed.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports the type converters this DAO needs. The list is empty because every column maps to a
   * String, ByteArray, Long, Int or Boolean, all handled directly by the bind and get calls above.
   */
  companion object {
    fun getRequiredConverters(): List<KClass<*>> =
      emptyList<KClass<*>>()
  }
}
