/*
 * Checks the call history list: its order, the names and icons it attaches to peers, search by
 * text, and deletion. Calls are written with raw SQL so their attempt times and name snapshots are
 * exact. Bob's identity is then tied to an announce, a contact and an icon through the delivery
 * destination hash derived from it, while Eve has none of these. The assertions show how that data
 * flows through observeHistory and what deleteCall reports.
 */
package network.columba.app.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.data.db.entity.CallHistoryEntity
import network.columba.app.data.db.entity.ContactEntity
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.db.entity.PeerIconEntity
import network.columba.app.data.di.DatabaseModule
import network.columba.app.runBlocking
import network.columba.app.util.LxstDestination
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CallHistoryRepositoryTest {
    private val db = DatabaseModule.provideColumbaDatabase(ApplicationProvider.getApplicationContext())
    private val repository = CallHistoryRepository(db.callHistoryDao(), db.callHistoryDeletionDao(), db.localIdentityDao(), db.peerIconDao())
    /**
     * Two 32-character identity hashes; only Bob's is linked to contact, announce and icon rows.
     */
    private val bob = "b".repeat(32)
    private val eve = "e".repeat(32)

    @After
    fun close() = db.close()

    @Test
    fun historyNamesPeersFiltersByQueryAndHidesDeletedCalls() = runBlocking {
        db.localIdentityDao().insertIdentity(LocalIdentityEntity("me", "Me", "d", "", createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true))
        // The list index is the attempt time, so c1 (Bob) = 0, c2 (Eve) = 1 and c3 (Bob) = 2, with
        // snapshots Snap0, Snap1 and Snap2.
        listOf("c1" to bob, "c2" to eve, "c3" to bob).forEachIndexed { i, (id, peer) ->
            db.openHelper.writableDatabase.execSQL(
                "INSERT INTO call_history (callAttemptId, localIdentityHash, remoteIdentityHash, direction, attemptedAt, inferredEnding, " +
                    "serviceInstanceId, peerDisplayNameSnapshot) VALUES (?, 'me', ?, 'OUTGOING', ?, 0, 's', ?)",
                arrayOf(id, peer, i.toLong(), "Snap$i"),
            )
        }
        // Contact, announce and icon rows are keyed by the delivery destination computed from
        // Bob's identity, not by the identity hash that call_history stores.
        val bobDelivery = LxstDestination.deliveryDestinationHashFromIdentity(bob)!!
        db.announceDao().upsertAnnounce(AnnounceEntity(bobDelivery, "Bob", byteArrayOf(1), null, 1, 1, "PEER", aspect = "lxmf.delivery", computedIdentityHash = bob))
        db.contactDao().insertContact(ContactEntity(bobDelivery, "me", customNickname = "Bobby", addedTimestamp = 1, addedVia = "MANUAL"))
        // The positional insert gives the icon name 'star' and two colour strings for Bob's
        // destination.
        db.openHelper.writableDatabase.execSQL("INSERT INTO peer_icons VALUES (?, 'star', 'fff', '000', 1)", arrayOf(bobDelivery))

        val history = repository.observeHistory().first()
        // Newest attempt first: c3 at time 2, c2 at 1, c1 at 0.
        assertEquals(listOf("c3", "c2", "c1"), history.map { it.callAttemptId })
        // c3 shows the contact nickname Bobby over the announce name Bob and the snapshot Snap2;
        // Eve's c2 has no contact or announce and gets null even though Snap1 was stored.
        assertEquals(listOf("Bobby", null), history.take(2).map { it.displayName })
        assertEquals(listOf("star", null), history.take(2).map { it.iconName })
        // The padded, lowercase query is expected to match only c2's snapshot Snap1, so search
        // still reaches the snapshot when the display name is null.
        assertEquals(listOf("c2"), repository.observeHistory("me", " snap1 ").first().map { it.callAttemptId })

        assertEquals(true, repository.deleteCall("c3"))
        // Deleting an id that was never stored reports false instead of throwing.
        assertFalse(repository.deleteCall("unknown"))
        assertEquals(listOf("c2", "c1"), repository.observeHistory().first().map { it.callAttemptId })
    }
}
