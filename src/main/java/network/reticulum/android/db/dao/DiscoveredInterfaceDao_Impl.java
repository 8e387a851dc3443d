/*
 * Stores and loads discovered-interface records in the `discovered_interfaces` SQLite table
 * through Room, with each DiscoveredInterfaceEntity mapped to 25 columns and each row keyed by the
 * `discovery_hash` blob. Writes go through an upsert adapter or one of two reusable delete
 * statements, and each write runs in its own transaction. Reads run a SELECT, find each column's
 * position by name once, and rebuild one entity per row. The bind code and the read code must
 * agree on column names, order and nullability. Twelve fields are bound directly, with the boolean
 * `transport` stored as 0 or 1, and thirteen optional fields turn Java null into SQL NULL and
 * back. The only shared state is the RoomDatabase and the three statement holders built once in
 * the constructor.
 */
package network.reticulum.android.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import network.reticulum.android.db.entity.DiscoveredInterfaceEntity;

/**
 * Implements DiscoveredInterfaceDao against one RoomDatabase. Every public method blocks the
 * calling thread until its SQL has finished, and none of them keeps a cursor or statement open
 * after it returns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DiscoveredInterfaceDao_Impl implements DiscoveredInterfaceDao {
  // The database that runs every statement and query here and that supplies the begin, success and
  // end calls for the transactions in the write methods.
  private final RoomDatabase __db;

  // Pairs an INSERT adapter with an UPDATE adapter that is keyed on `discovery_hash`, so that one
  // upsert call can either add a new row or overwrite the existing row with the same hash.
  private final EntityUpsertionAdapter<DiscoveredInterfaceEntity> __upsertionAdapterOfDiscoveredInterfaceEntity;

  // Holds the reusable DELETE-by-hash statement. Callers must acquire it and then release it,
  // because the same compiled statement is shared across calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByHash;

  // Holds the reusable DELETE statement that removes rows heard before a given time, and it
  // follows the same acquire and release rule as the delete-by-hash holder.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  // Builds the upsert adapter and both delete holders once. All later calls reuse them, so their
  // SQL strings and bind orders are fixed for the life of this object.
  public DiscoveredInterfaceDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__upsertionAdapterOfDiscoveredInterfaceEntity = new EntityUpsertionAdapter<DiscoveredInterfaceEntity>(new EntityInsertionAdapter<DiscoveredInterfaceEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The order of these 25 column names sets the bind indices used below: `discovery_hash` is
        // 1 and `heard_count` is 25. Adding or moving a column means renumbering every bind call
        // in both adapters.
        return "INSERT INTO `discovered_interfaces` (`discovery_hash`,`type`,`transport`,`name`,`received`,`stamp_value`,`transport_id`,`network_id`,`hops`,`latitude`,`longitude`,`height`,`reachable_on`,`port`,`frequency`,`bandwidth`,`spreading_factor`,`coding_rate`,`modulation`,`channel`,`ifac_netname`,`ifac_netkey`,`discovered`,`last_heard`,`heard_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DiscoveredInterfaceEntity entity) {
        // Binds the primary key as raw bytes. SQLite compares blobs byte by byte, so a lookup
        // matches only an array with exactly the same bytes and the same length.
        statement.bindBlob(1, entity.getDiscoveryHash());
        statement.bindString(2, entity.getType());
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers below
        // turn any nonzero value back into true.
        final int _tmp = entity.getTransport() ? 1 : 0;
        statement.bindLong(3, _tmp);
        // Columns 2, 4, 7 and 8 are bound as strings with no null check, so the entity must supply
        // non-null text for type, name, transport ID and network ID.
        statement.bindString(4, entity.getName());
        statement.bindLong(5, entity.getReceived());
        statement.bindLong(6, entity.getStampValue());
        statement.bindString(7, entity.getTransportId());
        statement.bindString(8, entity.getNetworkId());
        statement.bindLong(9, entity.getHops());
        // Each optional field from here to column 22 follows the same pattern: a Java null becomes
        // SQL NULL, and any other value is unboxed and bound with the matching type. Latitude
        // 51.5, for example, binds as the double 51.5.
        if (entity.getLatitude() == null) {
          statement.bindNull(10);
        } else {
          statement.bindDouble(10, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getLongitude());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getHeight());
        }
        if (entity.getReachableOn() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getReachableOn());
        }
        // Port, frequency, bandwidth, spreading factor, coding rate and channel are all bound
        // through bindLong, even where the getter returns a boxed Integer. The readers later take
        // port, spreading factor, coding rate and channel back out as ints.
        if (entity.getPort() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getPort());
        }
        if (entity.getFrequency() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getFrequency());
        }
        if (entity.getBandwidth() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getBandwidth());
        }
        if (entity.getSpreadingFactor() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getSpreadingFactor());
        }
        if (entity.getCodingRate() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getCodingRate());
        }
        if (entity.getModulation() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getModulation());
        }
        if (entity.getChannel() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getChannel());
        }
        if (entity.getIfacNetname() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getIfacNetname());
        }
        if (entity.getIfacNetkey() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getIfacNetkey());
        }
        // The last three columns are bound as plain numbers with no null branch, so discovered,
        // last heard and heard count always hold a value in the table.
        statement.bindLong(23, entity.getDiscovered());
        statement.bindLong(24, entity.getLastHeard());
        statement.bindLong(25, entity.getHeardCount());
      }
    }, new EntityDeletionOrUpdateAdapter<DiscoveredInterfaceEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Overwrites every column of the row whose hash equals the 26th parameter. The SET list
        // follows the same order as the INSERT, so indices 1 to 25 bind in the same way as in the
        // insert adapter.
        return "UPDATE `discovered_interfaces` SET `discovery_hash` = ?,`type` = ?,`transport` = ?,`name` = ?,`received` = ?,`stamp_value` = ?,`transport_id` = ?,`network_id` = ?,`hops` = ?,`latitude` = ?,`longitude` = ?,`height` = ?,`reachable_on` = ?,`port` = ?,`frequency` = ?,`bandwidth` = ?,`spreading_factor` = ?,`coding_rate` = ?,`modulation` = ?,`channel` = ?,`ifac_netname` = ?,`ifac_netkey` = ?,`discovered` = ?,`last_heard` = ?,`heard_count` = ? WHERE `discovery_hash` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DiscoveredInterfaceEntity entity) {
        // Bindings 1 to 25 repeat the insert adapter exactly. Any change to one bind method has to
        // be made in the other as well, or inserts and updates will write different columns.
        statement.bindBlob(1, entity.getDiscoveryHash());
        statement.bindString(2, entity.getType());
        final int _tmp = entity.getTransport() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindString(4, entity.getName());
        statement.bindLong(5, entity.getReceived());
        statement.bindLong(6, entity.getStampValue());
        statement.bindString(7, entity.getTransportId());
        statement.bindString(8, entity.getNetworkId());
        statement.bindLong(9, entity.getHops());
        if (entity.getLatitude() == null) {
          statement.bindNull(10);
        } else {
          statement.bindDouble(10, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getLongitude());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getHeight());
        }
        if (entity.getReachableOn() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getReachableOn());
        }
        if (entity.getPort() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getPort());
        }
        if (entity.getFrequency() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getFrequency());
        }
        if (entity.getBandwidth() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getBandwidth());
        }
        if (entity.getSpreadingFactor() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getSpreadingFactor());
        }
        if (entity.getCodingRate() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getCodingRate());
        }
        if (entity.getModulation() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getModulation());
        }
        if (entity.getChannel() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getChannel());
        }
        if (entity.getIfacNetname() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getIfacNetname());
        }
        if (entity.getIfacNetkey() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getIfacNetkey());
        }
        statement.bindLong(23, entity.getDiscovered());
        statement.bindLong(24, entity.getLastHeard());
        statement.bindLong(25, entity.getHeardCount());
        // Binds the same hash a second time as the WHERE key, so the update targets the row that
        // caused the conflict and leaves its key value unchanged.
        statement.bindBlob(26, entity.getDiscoveryHash());
      }
    });
    this.__preparedStmtOfDeleteByHash = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes at most one row, because the hash is the row key. If no row has that hash,
        // nothing is deleted.
        return "DELETE FROM discovered_interfaces WHERE discovery_hash = ?";
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The comparison is strict. With a threshold of 1000, a row with `last_heard` 999 is
        // removed and a row with 1000 is kept.
        return "DELETE FROM discovered_interfaces WHERE last_heard < ?";
      }
    };
  }

  @Override
  public void upsert(final DiscoveredInterfaceEntity iface) {
    // Throws if the call comes from inside a Room suspending transaction, because this method
    // blocks the calling thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Room's upsertion adapter runs the INSERT first. If that fails on a unique-key conflict, it
      // runs the UPDATE for the same entity, so a repeated hash refreshes the row instead of
      // adding a second one.
      __upsertionAdapterOfDiscoveredInterfaceEntity.upsert(iface);
      __db.setTransactionSuccessful();
    } finally {
      // If the upsert threw before setTransactionSuccessful was reached, ending the transaction
      // rolls it back, so no partial write is kept.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByHash(final byte[] discoveryHash) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. The outer finally block returns it even if the delete
    // throws, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByHash.acquire();
    int _argIndex = 1;
    // The hash is bound before the transaction starts. The statement has a single placeholder, so
    // index 1 is the only one.
    _stmt.bindBlob(_argIndex, discoveryHash);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByHash.release(_stmt);
    }
  }

  @Override
  public void deleteOlderThan(final long thresholdSeconds) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
    int _argIndex = 1;
    // Binds the threshold as a long. A threshold of 0 deletes only rows whose `last_heard` is
    // negative.
    _stmt.bindLong(_argIndex, thresholdSeconds);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteOlderThan.release(_stmt);
    }
  }

  @Override
  public List<DiscoveredInterfaceEntity> getAll() {
    final String _sql = "SELECT * FROM discovered_interfaces";
    // Takes a pooled query object with no bind arguments. The finally block below must release it
    // back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query outside any transaction, with no copy of the cursor and no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column position is found by name once, before the loop. If a column is missing from
      // the table, this throws instead of reading the wrong data.
      final int _cursorIndexOfDiscoveryHash = CursorUtil.getColumnIndexOrThrow(_cursor, "discovery_hash");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTransport = CursorUtil.getColumnIndexOrThrow(_cursor, "transport");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "received");
      final int _cursorIndexOfStampValue = CursorUtil.getColumnIndexOrThrow(_cursor, "stamp_value");
      final int _cursorIndexOfTransportId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_id");
      final int _cursorIndexOfNetworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "network_id");
      final int _cursorIndexOfHops = CursorUtil.getColumnIndexOrThrow(_cursor, "hops");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfReachableOn = CursorUtil.getColumnIndexOrThrow(_cursor, "reachable_on");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
      final int _cursorIndexOfBandwidth = CursorUtil.getColumnIndexOrThrow(_cursor, "bandwidth");
      final int _cursorIndexOfSpreadingFactor = CursorUtil.getColumnIndexOrThrow(_cursor, "spreading_factor");
      final int _cursorIndexOfCodingRate = CursorUtil.getColumnIndexOrThrow(_cursor, "coding_rate");
      final int _cursorIndexOfModulation = CursorUtil.getColumnIndexOrThrow(_cursor, "modulation");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfIfacNetname = CursorUtil.getColumnIndexOrThrow(_cursor, "ifac_netname");
      final int _cursorIndexOfIfacNetkey = CursorUtil.getColumnIndexOrThrow(_cursor, "ifac_netkey");
      final int _cursorIndexOfDiscovered = CursorUtil.getColumnIndexOrThrow(_cursor, "discovered");
      final int _cursorIndexOfLastHeard = CursorUtil.getColumnIndexOrThrow(_cursor, "last_heard");
      final int _cursorIndexOfHeardCount = CursorUtil.getColumnIndexOrThrow(_cursor, "heard_count");
      // Sizes the list to the row count up front, so adding rows never forces the list to grow.
      final List<DiscoveredInterfaceEntity> _result = new ArrayList<DiscoveredInterfaceEntity>(_cursor.getCount());
      // Builds one entity for each row. The cursor starts before the first row, so the first
      // moveToNext call lands on row 0.
      while (_cursor.moveToNext()) {
        final DiscoveredInterfaceEntity _item;
        final byte[] _tmpDiscoveryHash;
        _tmpDiscoveryHash = _cursor.getBlob(_cursorIndexOfDiscoveryHash);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final boolean _tmpTransport;
        final int _tmp;
        // The stored 0 or 1 becomes a boolean, and any nonzero value, such as 1, reads as true.
        _tmp = _cursor.getInt(_cursorIndexOfTransport);
        _tmpTransport = _tmp != 0;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final long _tmpReceived;
        _tmpReceived = _cursor.getLong(_cursorIndexOfReceived);
        final int _tmpStampValue;
        _tmpStampValue = _cursor.getInt(_cursorIndexOfStampValue);
        final String _tmpTransportId;
        _tmpTransportId = _cursor.getString(_cursorIndexOfTransportId);
        final String _tmpNetworkId;
        _tmpNetworkId = _cursor.getString(_cursorIndexOfNetworkId);
        final int _tmpHops;
        _tmpHops = _cursor.getInt(_cursorIndexOfHops);
        final Double _tmpLatitude;
        // For each optional column, the isNull check comes first, because getDouble, getInt or
        // getLong would return 0 for SQL NULL and make a missing value look like a real zero.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final Double _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
        }
        final String _tmpReachableOn;
        if (_cursor.isNull(_cursorIndexOfReachableOn)) {
          _tmpReachableOn = null;
        } else {
          _tmpReachableOn = _cursor.getString(_cursorIndexOfReachableOn);
        }
        final Integer _tmpPort;
        if (_cursor.isNull(_cursorIndexOfPort)) {
          _tmpPort = null;
        } else {
          // Port, spreading factor, coding rate and channel are read back as ints, while frequency
          // and bandwidth are read as longs, to match the boxed types the entity constructor
          // takes.
          _tmpPort = _cursor.getInt(_cursorIndexOfPort);
        }
        final Long _tmpFrequency;
        if (_cursor.isNull(_cursorIndexOfFrequency)) {
          _tmpFrequency = null;
        } else {
          _tmpFrequency = _cursor.getLong(_cursorIndexOfFrequency);
        }
        final Long _tmpBandwidth;
        if (_cursor.isNull(_cursorIndexOfBandwidth)) {
          _tmpBandwidth = null;
        } else {
          _tmpBandwidth = _cursor.getLong(_cursorIndexOfBandwidth);
        }
        final Integer _tmpSpreadingFactor;
        if (_cursor.isNull(_cursorIndexOfSpreadingFactor)) {
          _tmpSpreadingFactor = null;
        } else {
          _tmpSpreadingFactor = _cursor.getInt(_cursorIndexOfSpreadingFactor);
        }
        final Integer _tmpCodingRate;
        if (_cursor.isNull(_cursorIndexOfCodingRate)) {
          _tmpCodingRate = null;
        } else {
          _tmpCodingRate = _cursor.getInt(_cursorIndexOfCodingRate);
        }
        final String _tmpModulation;
        if (_cursor.isNull(_cursorIndexOfModulation)) {
          _tmpModulation = null;
        } else {
          _tmpModulation = _cursor.getString(_cursorIndexOfModulation);
        }
        final Integer _tmpChannel;
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _tmpChannel = null;
        } else {
          _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
        }
        final String _tmpIfacNetname;
        if (_cursor.isNull(_cursorIndexOfIfacNetname)) {
          _tmpIfacNetname = null;
        } else {
          _tmpIfacNetname = _cursor.getString(_cursorIndexOfIfacNetname);
        }
        final String _tmpIfacNetkey;
        if (_cursor.isNull(_cursorIndexOfIfacNetkey)) {
          _tmpIfacNetkey = null;
        } else {
          _tmpIfacNetkey = _cursor.getString(_cursorIndexOfIfacNetkey);
        }
        final long _tmpDiscovered;
        _tmpDiscovered = _cursor.getLong(_cursorIndexOfDiscovered);
        final long _tmpLastHeard;
        _tmpLastHeard = _cursor.getLong(_cursorIndexOfLastHeard);
        final int _tmpHeardCount;
        _tmpHeardCount = _cursor.getInt(_cursorIndexOfHeardCount);
        // The constructor arguments follow the table's column order. Reordering them would
        // silently put values into the wrong fields.
        _item = new DiscoveredInterfaceEntity(_tmpDiscoveryHash,_tmpType,_tmpTransport,_tmpName,_tmpReceived,_tmpStampValue,_tmpTransportId,_tmpNetworkId,_tmpHops,_tmpLatitude,_tmpLongitude,_tmpHeight,_tmpReachableOn,_tmpPort,_tmpFrequency,_tmpBandwidth,_tmpSpreadingFactor,_tmpCodingRate,_tmpModulation,_tmpChannel,_tmpIfacNetname,_tmpIfacNetkey,_tmpDiscovered,_tmpLastHeard,_tmpHeardCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the pooled query always runs, including after an
      // exception in the mapping code.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DiscoveredInterfaceEntity getByHash(final byte[] discoveryHash) {
    final String _sql = "SELECT * FROM discovered_interfaces WHERE discovery_hash = ?";
    // Takes a pooled query with room for one bind argument, which holds the hash.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindBlob(_argIndex, discoveryHash);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDiscoveryHash = CursorUtil.getColumnIndexOrThrow(_cursor, "discovery_hash");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTransport = CursorUtil.getColumnIndexOrThrow(_cursor, "transport");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "received");
      final int _cursorIndexOfStampValue = CursorUtil.getColumnIndexOrThrow(_cursor, "stamp_value");
      final int _cursorIndexOfTransportId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_id");
      final int _cursorIndexOfNetworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "network_id");
      final int _cursorIndexOfHops = CursorUtil.getColumnIndexOrThrow(_cursor, "hops");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfReachableOn = CursorUtil.getColumnIndexOrThrow(_cursor, "reachable_on");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
      final int _cursorIndexOfBandwidth = CursorUtil.getColumnIndexOrThrow(_cursor, "bandwidth");
      final int _cursorIndexOfSpreadingFactor = CursorUtil.getColumnIndexOrThrow(_cursor, "spreading_factor");
      final int _cursorIndexOfCodingRate = CursorUtil.getColumnIndexOrThrow(_cursor, "coding_rate");
      final int _cursorIndexOfModulation = CursorUtil.getColumnIndexOrThrow(_cursor, "modulation");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfIfacNetname = CursorUtil.getColumnIndexOrThrow(_cursor, "ifac_netname");
      final int _cursorIndexOfIfacNetkey = CursorUtil.getColumnIndexOrThrow(_cursor, "ifac_netkey");
      final int _cursorIndexOfDiscovered = CursorUtil.getColumnIndexOrThrow(_cursor, "discovered");
      final int _cursorIndexOfLastHeard = CursorUtil.getColumnIndexOrThrow(_cursor, "last_heard");
      final int _cursorIndexOfHeardCount = CursorUtil.getColumnIndexOrThrow(_cursor, "heard_count");
      final DiscoveredInterfaceEntity _result;
      // Reads at most one row. Because the hash is the key, a match has only one row, and
      // moveToFirst returns false on an empty result.
      if (_cursor.moveToFirst()) {
        final byte[] _tmpDiscoveryHash;
        _tmpDiscoveryHash = _cursor.getBlob(_cursorIndexOfDiscoveryHash);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final boolean _tmpTransport;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTransport);
        _tmpTransport = _tmp != 0;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final long _tmpReceived;
        _tmpReceived = _cursor.getLong(_cursorIndexOfReceived);
        final int _tmpStampValue;
        _tmpStampValue = _cursor.getInt(_cursorIndexOfStampValue);
        final String _tmpTransportId;
        _tmpTransportId = _cursor.getString(_cursorIndexOfTransportId);
        final String _tmpNetworkId;
        _tmpNetworkId = _cursor.getString(_cursorIndexOfNetworkId);
        final int _tmpHops;
        _tmpHops = _cursor.getInt(_cursorIndexOfHops);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final Double _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
        }
        final String _tmpReachableOn;
        if (_cursor.isNull(_cursorIndexOfReachableOn)) {
          _tmpReachableOn = null;
        } else {
          _tmpReachableOn = _cursor.getString(_cursorIndexOfReachableOn);
        }
        final Integer _tmpPort;
        if (_cursor.isNull(_cursorIndexOfPort)) {
          _tmpPort = null;
        } else {
          _tmpPort = _cursor.getInt(_cursorIndexOfPort);
        }
        final Long _tmpFrequency;
        if (_cursor.isNull(_cursorIndexOfFrequency)) {
          _tmpFrequency = null;
        } else {
          _tmpFrequency = _cursor.getLong(_cursorIndexOfFrequency);
        }
        final Long _tmpBandwidth;
        if (_cursor.isNull(_cursorIndexOfBandwidth)) {
          _tmpBandwidth = null;
        } else {
          _tmpBandwidth = _cursor.getLong(_cursorIndexOfBandwidth);
        }
        final Integer _tmpSpreadingFactor;
        if (_cursor.isNull(_cursorIndexOfSpreadingFactor)) {
          _tmpSpreadingFactor = null;
        } else {
          _tmpSpreadingFactor = _cursor.getInt(_cursorIndexOfSpreadingFactor);
        }
        final Integer _tmpCodingRate;
        if (_cursor.isNull(_cursorIndexOfCodingRate)) {
          _tmpCodingRate = null;
        } else {
          _tmpCodingRate = _cursor.getInt(_cursorIndexOfCodingRate);
        }
        final String _tmpModulation;
        if (_cursor.isNull(_cursorIndexOfModulation)) {
          _tmpModulation = null;
        } else {
          _tmpModulation = _cursor.getString(_cursorIndexOfModulation);
        }
        final Integer _tmpChannel;
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _tmpChannel = null;
        } else {
          _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
        }
        final String _tmpIfacNetname;
        if (_cursor.isNull(_cursorIndexOfIfacNetname)) {
          _tmpIfacNetname = null;
        } else {
          _tmpIfacNetname = _cursor.getString(_cursorIndexOfIfacNetname);
        }
        final String _tmpIfacNetkey;
        if (_cursor.isNull(_cursorIndexOfIfacNetkey)) {
          _tmpIfacNetkey = null;
        } else {
          _tmpIfacNetkey = _cursor.getString(_cursorIndexOfIfacNetkey);
        }
        final long _tmpDiscovered;
        _tmpDiscovered = _cursor.getLong(_cursorIndexOfDiscovered);
        final long _tmpLastHeard;
        _tmpLastHeard = _cursor.getLong(_cursorIndexOfLastHeard);
        final int _tmpHeardCount;
        _tmpHeardCount = _cursor.getInt(_cursorIndexOfHeardCount);
        _result = new DiscoveredInterfaceEntity(_tmpDiscoveryHash,_tmpType,_tmpTransport,_tmpName,_tmpReceived,_tmpStampValue,_tmpTransportId,_tmpNetworkId,_tmpHops,_tmpLatitude,_tmpLongitude,_tmpHeight,_tmpReachableOn,_tmpPort,_tmpFrequency,_tmpBandwidth,_tmpSpreadingFactor,_tmpCodingRate,_tmpModulation,_tmpChannel,_tmpIfacNetname,_tmpIfacNetkey,_tmpDiscovered,_tmpLastHeard,_tmpHeardCount);
      } else {
        // A null result means no row with these exact bytes exists, so callers must check for null
        // before using the value.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
