/*
 * Feeds ServiceCallLifecycle a full call and some late repeats against a real call history table,
 * then checks the single row it leaves. The lifecycle's clock is replaced by a counter, so each
 * timestamp shows which call it was taken in.
 */
package network.columba.app.rns.host.call

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.di.DatabaseModule
import network.columba.app.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ColumbaApplication is in the build
class ServiceCallLifecycleTest {
    private val db = DatabaseModule.provideColumbaDatabase(ApplicationProvider.getApplicationContext())
    private val identity = ServiceProcessIdentity()
    /**
     * now returns 1, 2, 3 and so on, one value per read.
     */
    private val lifecycle = ServiceCallLifecycle(db.callHistoryDao(), identity).apply { var t = 0L; now = { ++t } }

    @After
    fun close() = db.close()

    @Test
    fun aCallRecordsEachStepOnceForTheActiveIdentity() =
        runBlocking {
            // Without an active identity there is no one to file the call under.
            lifecycle.onCallAttempted("early", "peer", "incoming", 1, null)
            // Only from here on is there an active identity, "me", to file calls under.
            db.localIdentityDao().insertIdentity(LocalIdentityEntity("me", "Me", "d", "", createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true))

            lifecycle.onCallAttempted("c1", "peer", "outgoing", 2, "Bob")
            lifecycle.onCallRinging("c1")
            lifecycle.onCallConnected("c1")
            lifecycle.onCallEnded("c1", "completed", null)
            // These repeats come after the end; the row keeps its first ringing time and the
            // completed outcome.
            lifecycle.onCallRinging("c1")
            lifecycle.onCallEnded("c1", "failed", "late")

            val row = db.callHistoryDao().observeHistory("me").first().single()
            // attemptedAt is 2, not 1, because the early attempt took the first tick though it
            // left no row; the direction is stored upper-cased.
            assertEquals(
                listOf("c1", "OUTGOING", "Bob", 2, 2L, 3L, 4L, 5L, "completed", null),
                with(row) { listOf(callAttemptId, direction, peerDisplayNameSnapshot, codecProfileCode, attemptedAt, ringingAt, connectedAt, endedAt, outcome, failureReason) },
            )
            // Read with raw SQL; the row carries this process identity's instance id.
            val instance = db.openHelper.readableDatabase.query("SELECT serviceInstanceId FROM call_history").use { it.moveToFirst(); it.getString(0) }
            assertEquals(identity.instanceId, instance)
        }
}
