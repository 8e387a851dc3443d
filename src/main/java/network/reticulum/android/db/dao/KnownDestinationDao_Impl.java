/*
 * Stores and reads destination records in the `known_destinations` SQLite table through Room, with
 * each record keyed by its `dest_hash`. The constructor builds one upsert adapter that pairs an
 * INSERT with an UPDATE matched on `dest_hash`, and `upsert` runs it inside a transaction.
 * `getByHash`, `getAll` and `count` each take a pooled query, read the result through a cursor,
 * and close the cursor and release the query in a finally block. Each method first asserts that no
 * suspending transaction is open, because these calls are blocking.
 */
package network.reticulum.android.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import network.reticulum.android.db.entity.KnownDestinationEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KnownDestinationDao_Impl implements KnownDestinationDao {
  // Room database that runs every statement, query and transaction of this class; it is supplied
  // by the caller and shared with the adapters.
  private final RoomDatabase __db;

  // Runs the INSERT first and falls back to the UPDATE when the insert hits a uniqueness conflict.
  // A second write for the same `dest_hash` therefore replaces that row's other columns instead of
  // failing.
  private final EntityUpsertionAdapter<KnownDestinationEntity> __upsertionAdapterOfKnownDestinationEntity;

  public KnownDestinationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__upsertionAdapterOfKnownDestinationEntity = new EntityUpsertionAdapter<KnownDestinationEntity>(new EntityInsertionAdapter<KnownDestinationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT INTO `known_destinations` (`dest_hash`,`timestamp`,`packet_hash`,`public_key`,`app_data`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final KnownDestinationEntity entity) {
        // Bind positions 1 to 5 follow the column order in the INSERT text, so the two must change
        // together.
        statement.bindBlob(1, entity.getDestHash());
        statement.bindLong(2, entity.getTimestamp());
        statement.bindBlob(3, entity.getPacketHash());
        statement.bindBlob(4, entity.getPublicKey());
        // `app_data` is the only field checked for null here; a null value is stored as SQL NULL,
        // which the read methods map back to null.
        if (entity.getAppData() == null) {
          statement.bindNull(5);
        } else {
          statement.bindBlob(5, entity.getAppData());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<KnownDestinationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The WHERE clause matches on the entity's own `dest_hash`. The update therefore rewrites
        // the row that the insert collided with, and setting `dest_hash` to the same value leaves
        // the key unchanged.
        return "UPDATE `known_destinations` SET `dest_hash` = ?,`timestamp` = ?,`packet_hash` = ?,`public_key` = ?,`app_data` = ? WHERE `dest_hash` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final KnownDestinationEntity entity) {
        statement.bindBlob(1, entity.getDestHash());
        statement.bindLong(2, entity.getTimestamp());
        statement.bindBlob(3, entity.getPacketHash());
        statement.bindBlob(4, entity.getPublicKey());
        if (entity.getAppData() == null) {
          statement.bindNull(5);
        } else {
          statement.bindBlob(5, entity.getAppData());
        }
        // The sixth placeholder is the WHERE key and must carry the same hash bound at position 1.
        statement.bindBlob(6, entity.getDestHash());
      }
    });
  }

  @Override
  public void upsert(final KnownDestinationEntity entry) {
    // Rejects the call if a coroutine-based transaction is open on this database, since this
    // blocking transaction would not join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure in either the insert or the fallback update skips `setTransactionSuccessful`, so
      // `endTransaction` rolls the write back.
      __upsertionAdapterOfKnownDestinationEntity.upsert(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @Nullable
  public KnownDestinationEntity getByHash(@NonNull final byte[] destHash) {
    final String _sql = "SELECT * FROM known_destinations WHERE dest_hash = ?";
    // Takes a one-argument query from Room's shared pool; the finally block must release it so the
    // pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindBlob(_argIndex, destHash);
    __db.assertNotSuspendingTransaction();
    // `false` asks for the live cursor rather than a copied one, and `null` means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once by name and throw if the table lacks a column, so a
      // schema rename fails here rather than returning wrong data.
      final int _cursorIndexOfDestHash = CursorUtil.getColumnIndexOrThrow(_cursor, "dest_hash");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfPacketHash = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_hash");
      final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "public_key");
      final int _cursorIndexOfAppData = CursorUtil.getColumnIndexOrThrow(_cursor, "app_data");
      final KnownDestinationEntity _result;
      // Only the first matching row is read; when nothing matches, the method returns null.
      if (_cursor.moveToFirst()) {
        final byte[] _tmpDestHash;
        _tmpDestHash = _cursor.getBlob(_cursorIndexOfDestHash);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final byte[] _tmpPacketHash;
        _tmpPacketHash = _cursor.getBlob(_cursorIndexOfPacketHash);
        final byte[] _tmpPublicKey;
        _tmpPublicKey = _cursor.getBlob(_cursorIndexOfPublicKey);
        final byte[] _tmpAppData;
        // Checking `isNull` first keeps a stored NULL as a Java null, matching how `bind` wrote
        // it.
        if (_cursor.isNull(_cursorIndexOfAppData)) {
          _tmpAppData = null;
        } else {
          _tmpAppData = _cursor.getBlob(_cursorIndexOfAppData);
        }
        _result = new KnownDestinationEntity(_tmpDestHash,_tmpTimestamp,_tmpPacketHash,_tmpPublicKey,_tmpAppData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<KnownDestinationEntity> getAll() {
    final String _sql = "SELECT * FROM known_destinations";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDestHash = CursorUtil.getColumnIndexOrThrow(_cursor, "dest_hash");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfPacketHash = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_hash");
      final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "public_key");
      final int _cursorIndexOfAppData = CursorUtil.getColumnIndexOrThrow(_cursor, "app_data");
      // The list is sized to the row count up front; an empty table yields an empty list, never
      // null.
      final List<KnownDestinationEntity> _result = new ArrayList<KnownDestinationEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final KnownDestinationEntity _item;
        final byte[] _tmpDestHash;
        _tmpDestHash = _cursor.getBlob(_cursorIndexOfDestHash);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final byte[] _tmpPacketHash;
        _tmpPacketHash = _cursor.getBlob(_cursorIndexOfPacketHash);
        final byte[] _tmpPublicKey;
        _tmpPublicKey = _cursor.getBlob(_cursorIndexOfPublicKey);
        final byte[] _tmpAppData;
        if (_cursor.isNull(_cursorIndexOfAppData)) {
          _tmpAppData = null;
        } else {
          _tmpAppData = _cursor.getBlob(_cursorIndexOfAppData);
        }
        _item = new KnownDestinationEntity(_tmpDestHash,_tmpTimestamp,_tmpPacketHash,_tmpPublicKey,_tmpAppData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM known_destinations";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // `COUNT(*)` returns one row even for an empty table, so the `else` branch only guards a
      // cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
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
