/*
 * Records a deleted call attempt by running one INSERT OR REPLACE on call_history_deletions,
 * binding the attempt id, the local identity hash and the deletion time to indices 1 to 3 in that
 * order.
 */
package network.columba.app.data.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import network.columba.app.data.db.entity.CallHistoryDeletionEntity

public class CallHistoryDeletionDao_Impl(
  __db: RoomDatabase,
) : CallHistoryDeletionDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCallHistoryDeletionEntity: EntityInsertAdapter<CallHistoryDeletionEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfCallHistoryDeletionEntity = object : EntityInsertAdapter<CallHistoryDeletionEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `call_history_deletions` (`callAttemptId`,`localIdentityHash`,`deletedAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CallHistoryDeletionEntity) {
        statement.bindText(1, entity.callAttemptId)
        statement.bindText(2, entity.localIdentityHash)
        statement.bindLong(3, entity.deletedAt)
      }
    }
  }

  /**
   * Runs as a write inside a transaction. If the row conflicts on a unique key, it is replaced, so
   * recording the same deletion again refreshes deletedAt instead of failing.
   */
  public override suspend fun insertDeletion(deletion: CallHistoryDeletionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCallHistoryDeletionEntity.insert(_connection, deletion)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
