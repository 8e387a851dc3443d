package network.columba.app.data.db.dao

import androidx.room.RoomDatabase
import kotlin.reflect.KClass

public class CallHistoryDeletionDao_Impl(
  __db: RoomDatabase,
) : CallHistoryDeletionDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
