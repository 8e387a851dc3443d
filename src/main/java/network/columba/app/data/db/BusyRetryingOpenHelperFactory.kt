package network.columba.app.data.db

import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * [androidx.sqlite.db.SupportSQLiteOpenHelper.Factory] that wraps another factory's output
 * in [BusyRetryingOpenHelper]. Plug this into Room's builder via `setOpenHelperFactory(...)`
 * so every connection Room opens goes through the retry layer.
 *
 * @property delegate The real factory that actually opens the database.
 * @property totalWaitMs See [BusyRetryingDatabase.totalWaitMs].
 */
class BusyRetryingOpenHelperFactory
    /**
     * This gives Java callers a one-argument constructor that uses the 15 000 ms default.
     */
    @JvmOverloads
    constructor(
        private val delegate: SupportSQLiteOpenHelper.Factory,
        private val totalWaitMs: Long = DEFAULT_TOTAL_WAIT_MS,
    ) : SupportSQLiteOpenHelper.Factory {
        // Each helper created here gets its own wrappers, and all of them share this factory's
        // budget.
        override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper =
            BusyRetryingOpenHelper(delegate.create(configuration), totalWaitMs)

        companion object {
            /**
             * Default retry budget.
             */
            const val DEFAULT_TOTAL_WAIT_MS = 15_000L
        }
    }
