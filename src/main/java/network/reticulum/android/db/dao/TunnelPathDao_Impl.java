/*
 * Stores and reads rows of the tunnel_paths table through a RoomDatabase, keyed for lookup and
 * deletion by the tunnel_id blob. The constructor builds one shared DELETE statement and an
 * upsertion adapter that pairs an INSERT with an UPDATE. deleteByTunnelId and upsert each run
 * their write inside their own transaction, while getByTunnelId reads without one and maps each
 * cursor row back into a TunnelPathEntity. The state shared between calls lives in the database
 * handle and these two prepared helpers.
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

import network.reticulum.android.db.entity.TunnelPathEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TunnelPathDao_Impl implements TunnelPathDao {
  // Database that every statement runs against; its transaction calls wrap both writes.
  private final RoomDatabase __db;

  // One compiled DELETE reused across calls; acquire and release must pair so the statement is
  // handed back even when execution throws.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTunnelId;

  // Used by upsert: the insert side runs first, and a uniqueness conflict makes it fall back to
  // the update side.
  private final EntityUpsertionAdapter<TunnelPathEntity> __upsertionAdapterOfTunnelPathEntity;

  public TunnelPathDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfDeleteByTunnelId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM tunnel_paths WHERE tunnel_id = ?";
        return _query;
      }
    };
    this.__upsertionAdapterOfTunnelPathEntity = new EntityUpsertionAdapter<TunnelPathEntity>(new EntityInsertionAdapter<TunnelPathEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT INTO `tunnel_paths` (`tunnel_id`,`dest_hash`,`timestamp`,`received_from`,`hops`,`expires`,`packet_hash`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TunnelPathEntity entity) {
        // Parameter positions follow the column order of the INSERT above; reordering either side
        // would store values in the wrong columns.
        statement.bindBlob(1, entity.getTunnelId());
        statement.bindBlob(2, entity.getDestHash());
        statement.bindLong(3, entity.getTimestamp());
        statement.bindBlob(4, entity.getReceivedFrom());
        // The int hop count is widened to long because SQLite binds integers as 64-bit values.
        statement.bindLong(5, entity.getHops());
        statement.bindLong(6, entity.getExpires());
        statement.bindBlob(7, entity.getPacketHash());
      }
    }, new EntityDeletionOrUpdateAdapter<TunnelPathEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE `tunnel_paths` SET `tunnel_id` = ?,`dest_hash` = ?,`timestamp` = ?,`received_from` = ?,`hops` = ?,`expires` = ?,`packet_hash` = ? WHERE `tunnel_id` = ? AND `dest_hash` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TunnelPathEntity entity) {
        statement.bindBlob(1, entity.getTunnelId());
        statement.bindBlob(2, entity.getDestHash());
        statement.bindLong(3, entity.getTimestamp());
        statement.bindBlob(4, entity.getReceivedFrom());
        statement.bindLong(5, entity.getHops());
        statement.bindLong(6, entity.getExpires());
        statement.bindBlob(7, entity.getPacketHash());
        // Parameters 8 and 9 fill the WHERE clause, so the update targets the row with the
        // entity's own tunnel_id and dest_hash and overwrites it in place.
        statement.bindBlob(8, entity.getTunnelId());
        statement.bindBlob(9, entity.getDestHash());
      }
    });
  }

  @Override
  public void deleteByTunnelId(final byte[] tunnelId) {
    // Fails fast when called from within a suspending transaction, where this blocking write would
    // not join it.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTunnelId.acquire();
    int _argIndex = 1;
    _stmt.bindBlob(_argIndex, tunnelId);
    try {
      __db.beginTransaction();
      try {
        // The affected row count is ignored, so deleting a tunnel with no paths completes without
        // error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Runs after endTransaction, returning the statement whether or not the delete committed.
      __preparedStmtOfDeleteByTunnelId.release(_stmt);
    }
  }

  @Override
  public void upsert(final TunnelPathEntity path) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A second upsert with the same tunnel_id and dest_hash replaces timestamp, received_from,
      // hops, expires and packet_hash instead of adding a row.
      __upsertionAdapterOfTunnelPathEntity.upsert(path);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<TunnelPathEntity> getByTunnelId(final byte[] tunnelId) {
    final String _sql = "SELECT * FROM tunnel_paths WHERE tunnel_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindBlob(_argIndex, tunnelId);
    __db.assertNotSuspendingTransaction();
    // Runs outside any transaction; the finally block below closes the cursor and releases the
    // pooled query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, so their order in the SELECT * result does not matter; a
      // missing column throws.
      final int _cursorIndexOfTunnelId = CursorUtil.getColumnIndexOrThrow(_cursor, "tunnel_id");
      final int _cursorIndexOfDestHash = CursorUtil.getColumnIndexOrThrow(_cursor, "dest_hash");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfReceivedFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "received_from");
      final int _cursorIndexOfHops = CursorUtil.getColumnIndexOrThrow(_cursor, "hops");
      final int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "expires");
      final int _cursorIndexOfPacketHash = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_hash");
      // Presized to the row count; an unknown tunnel_id yields an empty list rather than null.
      final List<TunnelPathEntity> _result = new ArrayList<TunnelPathEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TunnelPathEntity _item;
        final byte[] _tmpTunnelId;
        _tmpTunnelId = _cursor.getBlob(_cursorIndexOfTunnelId);
        final byte[] _tmpDestHash;
        _tmpDestHash = _cursor.getBlob(_cursorIndexOfDestHash);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final byte[] _tmpReceivedFrom;
        _tmpReceivedFrom = _cursor.getBlob(_cursorIndexOfReceivedFrom);
        final int _tmpHops;
        _tmpHops = _cursor.getInt(_cursorIndexOfHops);
        final long _tmpExpires;
        _tmpExpires = _cursor.getLong(_cursorIndexOfExpires);
        final byte[] _tmpPacketHash;
        _tmpPacketHash = _cursor.getBlob(_cursorIndexOfPacketHash);
        _item = new TunnelPathEntity(_tmpTunnelId,_tmpDestHash,_tmpTimestamp,_tmpReceivedFrom,_tmpHops,_tmpExpires,_tmpPacketHash);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column maps directly to a blob, long or int.
    return Collections.emptyList();
  }
}
