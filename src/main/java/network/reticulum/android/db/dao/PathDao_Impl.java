/*
 * Persists routing paths in the `paths` table, one row per destination hash, and reads them back.
 * `upsert` writes a path through an insert-then-update adapter inside a transaction.
 * `deleteByHash` removes one destination's row, and `deleteExpiredBefore` prunes rows whose
 * `expires` value is below a cutoff; both use shared prepared statements that are released in
 * finally blocks. `getAll` rebuilds every row into a `PathEntity` through a cursor that is always
 * closed.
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

import network.reticulum.android.db.entity.PathEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PathDao_Impl implements PathDao {
  private final RoomDatabase __db;

  // Reused compiled DELETE keyed by `dest_hash`; each use acquires it, binds the hash and releases
  // it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByHash;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredBefore;

  private final EntityUpsertionAdapter<PathEntity> __upsertionAdapterOfPathEntity;

  public PathDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfDeleteByHash = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM paths WHERE dest_hash = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpiredBefore = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The comparison is strict: with a cutoff of 1000, a row expiring at 999 is deleted and
        // one expiring at 1000 is kept.
        final String _query = "DELETE FROM paths WHERE expires < ?";
        return _query;
      }
    };
    // Tries the INSERT and, on a uniqueness conflict, runs the UPDATE matched on `dest_hash`, so a
    // new path for a known destination overwrites all of its stored fields.
    this.__upsertionAdapterOfPathEntity = new EntityUpsertionAdapter<PathEntity>(new EntityInsertionAdapter<PathEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT INTO `paths` (`dest_hash`,`next_hop`,`hops`,`expires`,`timestamp`,`interface_hash`,`announce_hash`,`state`,`failure_count`,`random_blobs`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PathEntity entity) {
        statement.bindBlob(1, entity.getDestHash());
        statement.bindBlob(2, entity.getNextHop());
        statement.bindLong(3, entity.getHops());
        statement.bindLong(4, entity.getExpires());
        statement.bindLong(5, entity.getTimestamp());
        statement.bindBlob(6, entity.getInterfaceHash());
        statement.bindBlob(7, entity.getAnnounceHash());
        statement.bindLong(8, entity.getState());
        statement.bindLong(9, entity.getFailureCount());
        // `random_blobs` is the only text column; it is bound and read as a String, so any
        // conversion between the blobs and text happens outside this class.
        statement.bindString(10, entity.getRandomBlobs());
      }
    }, new EntityDeletionOrUpdateAdapter<PathEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE `paths` SET `dest_hash` = ?,`next_hop` = ?,`hops` = ?,`expires` = ?,`timestamp` = ?,`interface_hash` = ?,`announce_hash` = ?,`state` = ?,`failure_count` = ?,`random_blobs` = ? WHERE `dest_hash` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PathEntity entity) {
        statement.bindBlob(1, entity.getDestHash());
        statement.bindBlob(2, entity.getNextHop());
        statement.bindLong(3, entity.getHops());
        statement.bindLong(4, entity.getExpires());
        statement.bindLong(5, entity.getTimestamp());
        statement.bindBlob(6, entity.getInterfaceHash());
        statement.bindBlob(7, entity.getAnnounceHash());
        statement.bindLong(8, entity.getState());
        statement.bindLong(9, entity.getFailureCount());
        statement.bindString(10, entity.getRandomBlobs());
        // The eleventh placeholder is the WHERE key and carries the same hash as position 1.
        statement.bindBlob(11, entity.getDestHash());
      }
    });
  }

  @Override
  public void deleteByHash(final byte[] destHash) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByHash.acquire();
    int _argIndex = 1;
    // The hash is bound before the transaction begins, and the outer finally returns the statement
    // to the shared pool even if the delete fails.
    _stmt.bindBlob(_argIndex, destHash);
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
  public void deleteExpiredBefore(final long timestampMs) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpiredBefore.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestampMs);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteExpiredBefore.release(_stmt);
    }
  }

  @Override
  public void upsert(final PathEntity path) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the fallback update also fails, the exception skips `setTransactionSuccessful` and the
      // transaction is rolled back.
      __upsertionAdapterOfPathEntity.upsert(path);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<PathEntity> getAll() {
    final String _sql = "SELECT * FROM paths";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDestHash = CursorUtil.getColumnIndexOrThrow(_cursor, "dest_hash");
      final int _cursorIndexOfNextHop = CursorUtil.getColumnIndexOrThrow(_cursor, "next_hop");
      final int _cursorIndexOfHops = CursorUtil.getColumnIndexOrThrow(_cursor, "hops");
      final int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "expires");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfInterfaceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "interface_hash");
      final int _cursorIndexOfAnnounceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "announce_hash");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfFailureCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failure_count");
      final int _cursorIndexOfRandomBlobs = CursorUtil.getColumnIndexOrThrow(_cursor, "random_blobs");
      // The list is sized to the row count and stays empty, never null, when no paths are stored.
      final List<PathEntity> _result = new ArrayList<PathEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PathEntity _item;
        final byte[] _tmpDestHash;
        _tmpDestHash = _cursor.getBlob(_cursorIndexOfDestHash);
        final byte[] _tmpNextHop;
        _tmpNextHop = _cursor.getBlob(_cursorIndexOfNextHop);
        final int _tmpHops;
        _tmpHops = _cursor.getInt(_cursorIndexOfHops);
        final long _tmpExpires;
        _tmpExpires = _cursor.getLong(_cursorIndexOfExpires);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final byte[] _tmpInterfaceHash;
        _tmpInterfaceHash = _cursor.getBlob(_cursorIndexOfInterfaceHash);
        final byte[] _tmpAnnounceHash;
        _tmpAnnounceHash = _cursor.getBlob(_cursorIndexOfAnnounceHash);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpFailureCount;
        _tmpFailureCount = _cursor.getInt(_cursorIndexOfFailureCount);
        final String _tmpRandomBlobs;
        _tmpRandomBlobs = _cursor.getString(_cursorIndexOfRandomBlobs);
        // The arguments follow the `PathEntity` constructor order; `hops`, `state` and
        // `failure_count` are read as ints although they were bound as longs.
        _item = new PathEntity(_tmpDestHash,_tmpNextHop,_tmpHops,_tmpExpires,_tmpTimestamp,_tmpInterfaceHash,_tmpAnnounceHash,_tmpState,_tmpFailureCount,_tmpRandomBlobs);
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
    return Collections.emptyList();
  }
}
