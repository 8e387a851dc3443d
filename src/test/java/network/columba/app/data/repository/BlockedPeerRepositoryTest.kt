/*
 * Checks that blocking works per identity rather than per destination. Several destination hashes
 * blocked under one identity are grouped into one entry that carries a display name, the hashes
 * sorted, the blackhole flag and the announce aspect of each hash. A block with no identity is
 * keyed by its own destination hash. Unblocking an identity releases all of its destinations at
 * once and leaves other entries alone.
 */
package network.columba.app.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.di.DatabaseModule
import network.columba.app.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlockedPeerRepositoryTest {
    private val db = DatabaseModule.provideColumbaDatabase(ApplicationProvider.getApplicationContext())
    /**
     * The repository reads five DAOs of one database, so announces inserted through the announce
     * DAO are visible to it.
     */
    private val repository =
        BlockedPeerRepository(db.blockedPeerDao(), db.localIdentityDao(), db.announceDao(), db.contactDao(), db.conversationDao())

    @After
    fun close() = db.close()

    @Test
    fun destinationsOfOneIdentityAreBlockedAndUnblockedTogether() = runBlocking {
        // An active local identity is inserted before any block is made.
        db.localIdentityDao().insertIdentity(LocalIdentityEntity("me", "Me", "d", "", createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true))
        // The announce gives "chat" the name Mallory and the aspect that later shows up in
        // hashKinds.
        db.announceDao().upsertAnnounce(AnnounceEntity("chat", "Mallory", byteArrayOf(1), null, 1, 1, "PEER", aspect = "lxmf.delivery"))
        repository.blockPeer("chat", "ident", "", blackholeEnabled = false)
        repository.blockPeer("call", "ident", "Mal", blackholeEnabled = true)
        // Passing no identity hash makes "legacy" a block of its own, looked up by its destination
        // hash below.
        repository.blockPeer("legacy", null, "Old", blackholeEnabled = false)

        assertTrue(repository.isIdentityBlockedFlow("ident").first())
        assertTrue(repository.isIdentityBlockedFlow("legacy").first())
        val blocked = repository.blockedIdentities.first().associateBy { it.identityHash }
        assertEquals(setOf("ident", "legacy"), blocked.keys)
        // The name comes from the announce, Mallory, rather than the blank or "Mal" passed to
        // blockPeer; the blackhole flag is set because the "call" block enabled it.
        assertEquals(listOf<Any?>("Mallory", listOf("call", "chat"), true), blocked.getValue("ident").run { listOf(displayName, peerHashes, isBlackholeEnabled) })
        assertEquals("lxmf.delivery", blocked.getValue("ident").hashKinds["chat"])

        repository.unblockIdentity("ident")
        assertFalse(repository.isIdentityBlockedFlow("ident").first())
        // Only "legacy" remains, since unblocking "ident" removed both "chat" and "call".
        assertEquals(listOf("legacy"), repository.blockedIdentities.first().map { it.identityHash })
    }
}
