package network.columba.app.data.db

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Delegates to a real framework/support [SupportSQLiteOpenHelper] but hands callers a
 * [BusyRetryingDatabase] wrapper instead. The wrapped database instances are lazy-loaded
 * and memoised so we don't allocate them on every call.
 */
internal class BusyRetryingOpenHelper(
    private val delegate: SupportSQLiteOpenHelper,
    private val totalWaitMs: Long,
) : SupportSQLiteOpenHelper {
    /**
     * SYNCHRONIZED makes concurrent first callers share one wrapper, so delegate.writableDatabase
     * is fetched only once. Later calls return that same wrapper until the helper is closed.
     */
    @Volatile
    private var wrappedWritable =
        wrap { delegate.writableDatabase }
    /**
     * The readable handle gets its own wrapper with the same retry budget.
     */
    @Volatile
    private var wrappedReadable =
        wrap { delegate.readableDatabase }

    override val writableDatabase: SupportSQLiteDatabase get() = wrappedWritable.value
    override val readableDatabase: SupportSQLiteDatabase get() = wrappedReadable.value
    override val databaseName: String? get() = delegate.databaseName

    override fun close() {
        wrappedWritable = wrap { delegate.writableDatabase }
        wrappedReadable = wrap { delegate.readableDatabase }
        delegate.close()
    }

    private fun wrap(open: () -> SupportSQLiteDatabase) = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BusyRetryingDatabase(open(), totalWaitMs) }

    override fun setWriteAheadLoggingEnabled(enabled: Boolean) = delegate.setWriteAheadLoggingEnabled(enabled)
}
