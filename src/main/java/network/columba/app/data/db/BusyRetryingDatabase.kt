/*
 * Wraps a SupportSQLiteDatabase so that opening a write transaction survives brief lock contention
 * from another connection. The four non-read-only beginTransaction variants, and execSQL calls
 * whose text starts with BEGIN, all go through retryWriteWhileLocked. Read-only begins,
 * endTransaction, queries and writes made inside an open transaction are passed straight through.
 * Each retrying call computes its own deadline from totalWaitMs, and no retry state is kept
 * between calls.
 */
package network.columba.app.data.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import android.util.Log
import android.util.Pair
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.Locale
import kotlin.random.Random

/**
 * Wraps a [SupportSQLiteDatabase] and retries transaction starts that fail because another
 * connection holds the lock.
 *
 * Only [SQLiteDatabaseLockedException] is retried, with jittered exponential backoff, until
 * the wait budget is used up. Every other exception propagates immediately, and all other
 * operations are passed straight through to the delegate.
 *
 * @property totalWaitMs Total wall-clock budget for retries within one call.
 */
internal class BusyRetryingDatabase(
    private val delegate: SupportSQLiteDatabase,
    private val totalWaitMs: Long,
) : SupportSQLiteDatabase {
    /**
     * Only starting the transaction is retried. Once it has begun, the statements inside it and
     * endTransaction go straight to the delegate, so a lock error raised later is not retried
     * here.
     */
    override fun beginTransaction() {
        retryWriteWhileLocked { delegate.beginTransaction() }
    }

    override fun beginTransactionNonExclusive() {
        retryWriteWhileLocked { delegate.beginTransactionNonExclusive() }
    }

    override fun beginTransactionWithListener(transactionListener: SQLiteTransactionListener) {
        retryWriteWhileLocked { delegate.beginTransactionWithListener(transactionListener) }
    }

    override fun beginTransactionWithListenerNonExclusive(transactionListener: SQLiteTransactionListener) {
        retryWriteWhileLocked {
            delegate.beginTransactionWithListenerNonExclusive(transactionListener)
        }
    }

    override fun execSQL(sql: String) {
        // Only retry actual transaction-start statements. `execSQL("BEGIN ...")` is equivalent
        // to the matching beginTransaction* call. Other statements are not retried.
        if (isTransactionStart(sql)) {
            retryWriteWhileLocked { delegate.execSQL(sql) }
        } else {
            delegate.execSQL(sql)
        }
    }

    /**
     * Uses the same prefix test as the single-argument overload, so a BEGIN with bind arguments is
     * retried in the same way.
     */
    override fun execSQL(
        sql: String,
        bindArgs: Array<out Any?>,
    ) {
        if (isTransactionStart(sql)) {
            retryWriteWhileLocked { delegate.execSQL(sql, bindArgs) }
        } else {
            delegate.execSQL(sql, bindArgs)
        }
    }

    private inline fun retryWriteWhileLocked(
        block: () -> Unit,
    ) {
        // Counts failed attempts, so it is zero on the first try and the success log fires only
        // after at least one lock failure.
        var attempt = 0
        var backoffMs = INITIAL_BACKOFF_MS
        // The deadline is fixed once, before the first attempt, on the monotonic nanoTime clock.
        // If totalWaitMs is zero or negative, the first lock failure is rethrown at once, with no
        // sleep.
        val deadlineNs = System.nanoTime() + totalWaitMs * NANOS_PER_MS
        while (true) {
            try {
                block()
                if (attempt > 0) {
                    // attempt holds the failures, so adding one gives the total number of tries
                    // including the one that succeeded.
                    Log.i(TAG, "Transaction start succeeded after ${attempt + 1} attempts")
                }
                return
            } catch (e: SQLiteDatabaseLockedException) {
                attempt++
                if (System.nanoTime() >= deadlineNs) {
                    Log.e(TAG, "Transaction start still locked after $attempt attempts", e)
                    // Rethrows the original lock exception, so the caller sees the same type it
                    // would get without the wrapper.
                    throw e
                }
                // Jitter adds 0 to backoffMs/2 on top of the base wait. With a base of 25,
                // nextLong(0, 13) gives a sleep of 25 to 37 ms. The next rounds sleep 50 to 74 and
                // then 100 to 149. This blocks the calling thread, and an interrupt during the
                // sleep propagates as InterruptedException.
                Thread.sleep(backoffMs + Random.nextLong(0, backoffMs / 2 + 1))
                // The base doubles 25, 50, 100, 200, 400 and then stays at 500, so later sleeps
                // fall between 500 and 749 ms.
                backoffMs = (backoffMs * 2).coerceAtMost(MAX_BACKOFF_MS)
            }
        }
    }

    /**
     * Read-only transaction starts are not retried, even when they fail with a lock error.
     */
    override fun beginTransactionReadOnly() {
        delegate.beginTransactionReadOnly()
    }

    override fun beginTransactionWithListenerReadOnly(transactionListener: SQLiteTransactionListener) {
        delegate.beginTransactionWithListenerReadOnly(transactionListener)
    }

    override fun close() {
        delegate.close()
    }

    override fun compileStatement(sql: String): SupportSQLiteStatement = delegate.compileStatement(sql)

    override fun delete(
        table: String,
        whereClause: String?,
        whereArgs: Array<out Any?>?,
    ): Int = delegate.delete(table, whereClause, whereArgs)

    override fun disableWriteAheadLogging() {
        delegate.disableWriteAheadLogging()
    }

    override fun enableWriteAheadLogging(): Boolean = delegate.enableWriteAheadLogging()

    override fun endTransaction() {
        delegate.endTransaction()
    }

    override fun execPerConnectionSQL(
        sql: String,
        bindArgs: Array<out Any?>?,
    ) {
        delegate.execPerConnectionSQL(sql, bindArgs)
    }

    override val attachedDbs: List<Pair<String, String>>? get() = delegate.attachedDbs

    override val maximumSize: Long get() = delegate.maximumSize

    override var pageSize: Long
        get() = delegate.pageSize
        set(value) {
            delegate.pageSize = value
        }

    override val path: String? get() = delegate.path

    override var version: Int
        get() = delegate.version
        set(value) {
            delegate.version = value
        }

    override fun inTransaction(): Boolean = delegate.inTransaction()

    override fun insert(
        table: String,
        conflictAlgorithm: Int,
        values: ContentValues,
    ): Long = delegate.insert(table, conflictAlgorithm, values)

    override val isDatabaseIntegrityOk: Boolean get() = delegate.isDatabaseIntegrityOk

    override val isDbLockedByCurrentThread: Boolean get() = delegate.isDbLockedByCurrentThread

    override val isExecPerConnectionSQLSupported: Boolean get() = delegate.isExecPerConnectionSQLSupported

    override val isOpen: Boolean get() = delegate.isOpen

    override val isReadOnly: Boolean get() = delegate.isReadOnly

    override val isWriteAheadLoggingEnabled: Boolean get() = delegate.isWriteAheadLoggingEnabled

    override fun needUpgrade(newVersion: Int): Boolean = delegate.needUpgrade(newVersion)

    override fun query(query: SupportSQLiteQuery): Cursor = delegate.query(query)

    override fun query(
        query: SupportSQLiteQuery,
        cancellationSignal: CancellationSignal?,
    ): Cursor = delegate.query(query, cancellationSignal)

    override fun query(query: String): Cursor = delegate.query(query)

    override fun query(
        query: String,
        bindArgs: Array<out Any?>,
    ): Cursor = delegate.query(query, bindArgs)

    override fun setForeignKeyConstraintsEnabled(enabled: Boolean) {
        delegate.setForeignKeyConstraintsEnabled(enabled)
    }

    override fun setLocale(locale: Locale) {
        delegate.setLocale(locale)
    }

    override fun setMaxSqlCacheSize(cacheSize: Int) {
        delegate.setMaxSqlCacheSize(cacheSize)
    }

    override fun setMaximumSize(numBytes: Long): Long = delegate.setMaximumSize(numBytes)

    override fun setTransactionSuccessful() {
        delegate.setTransactionSuccessful()
    }

    override fun update(
        table: String,
        conflictAlgorithm: Int,
        values: ContentValues,
        whereClause: String?,
        whereArgs: Array<out Any?>?,
    ): Int = delegate.update(table, conflictAlgorithm, values, whereClause, whereArgs)

    override fun yieldIfContendedSafely(): Boolean = delegate.yieldIfContendedSafely()

    override fun yieldIfContendedSafely(sleepAfterYieldDelayMillis: Long): Boolean =
        delegate.yieldIfContendedSafely(sleepAfterYieldDelayMillis)

    private companion object {
        const val TAG = "Columba/DB"
        const val INITIAL_BACKOFF_MS = 25L
        const val MAX_BACKOFF_MS = 500L
        const val NANOS_PER_MS = 1_000_000L

        /**
         * Matches a statement that opens a transaction. The match is prefix-only — any
         * `BEGIN IMMEDIATE`, `BEGIN EXCLUSIVE`, plain `BEGIN`, `BEGIN TRANSACTION ...`
         * counts without trying to parse the full grammar.
         */
        fun isTransactionStart(sql: String): Boolean {
            // Leading whitespace is skipped, so "  begin immediate" is still recognised.
            val trimmed = sql.trimStart()
            // Guards the fixed five-character comparison and keeps the index read on the last line
            // in bounds.
            if (trimmed.length < 5) return false
            if (!trimmed.regionMatches(0, "BEGIN", 0, 5, ignoreCase = true)) return false
            // The character after BEGIN must end the word. "BEGIN", "begin;" and "BEGIN EXCLUSIVE"
            // match, while "BEGINNING" fails because index 5 holds 'N'.
            return trimmed.length == 5 || trimmed[5].isWhitespace() || trimmed[5] == ';'
        }
    }
}
