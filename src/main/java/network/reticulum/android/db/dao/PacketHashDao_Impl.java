/*
 * Keeps packet hashes in the `packet_hashes` table, each tagged with an integer generation, so
 * that a whole generation can be read or dropped at once. Batches go in through one insertion
 * adapter inside a single transaction. `deleteByGeneration` and `deleteAll` reuse shared prepared
 * statements that are acquired, run inside a transaction and released in a finally block.
 * `getByGeneration` reads one generation's rows back as entities.
 */
package network.reticulum.android.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import network.reticulum.android.db.entity.PacketHashEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PacketHashDao_Impl implements PacketHashDao {
  private final RoomDatabase __db;

  // Uses `INSERT OR REPLACE`: a row that conflicts on a unique key replaces the stored row instead
  // of raising an error.
  private final EntityInsertionAdapter<PacketHashEntity> __insertionAdapterOfPacketHashEntity;

  // A shared statement is compiled once and reused; each use must pair `acquire` with `release`.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGeneration;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PacketHashDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPacketHashEntity = new EntityInsertionAdapter<PacketHashEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `packet_hashes` (`hash`,`generation`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PacketHashEntity entity) {
        statement.bindBlob(1, entity.getHash());
        statement.bindLong(2, entity.getGeneration());
      }
    };
    this.__preparedStmtOfDeleteByGeneration = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM packet_hashes WHERE generation = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM packet_hashes";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<PacketHashEntity> entries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction. If any row throws, `endTransaction` rolls
      // back every row of the batch; an empty list commits nothing.
      __insertionAdapterOfPacketHashEntity.insert(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByGeneration(final int generation) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction, and the outer finally still
    // releases it if `beginTransaction` or the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGeneration.acquire();
    int _argIndex = 1;
    // Binding the generation to the single placeholder, for example 3, deletes only rows whose
    // generation equals 3 and leaves all others.
    _stmt.bindLong(_argIndex, generation);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByGeneration.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  @NonNull
  public List<PacketHashEntity> getByGeneration(final int generation) {
    final String _sql = "SELECT * FROM packet_hashes WHERE generation = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, generation);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfGeneration = CursorUtil.getColumnIndexOrThrow(_cursor, "generation");
      // The list is sized to the row count; a generation with no rows yields an empty list.
      final List<PacketHashEntity> _result = new ArrayList<PacketHashEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PacketHashEntity _item;
        final byte[] _tmpHash;
        _tmpHash = _cursor.getBlob(_cursorIndexOfHash);
        final int _tmpGeneration;
        _tmpGeneration = _cursor.getInt(_cursorIndexOfGeneration);
        _item = new PacketHashEntity(_tmpHash,_tmpGeneration);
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
