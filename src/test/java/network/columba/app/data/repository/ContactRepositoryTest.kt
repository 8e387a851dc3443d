/*
 * Checks contact handling against the active local identity. Contacts are added, pinned, renamed
 * and deleted through the repository, and the result is read back from its flows and the DAO. A
 * second, inactive identity shows that contacts are stored only under the active one. The second
 * test shows where a contact's public key comes from and what status it gets when no key is known
 * yet.
 */
package network.columba.app.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.data.db.entity.ContactStatus
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.di.DatabaseModule
import network.columba.app.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactRepositoryTest {
    private val db = DatabaseModule.provideColumbaDatabase(ApplicationProvider.getApplicationContext())
    private val repository = ContactRepository(db.contactDao(), db.localIdentityDao(), db.announceDao())

    @After
    fun close() = db.close()

    /**
     * Each identity's destination is "dest-<hash>"; only the active flag differs between the two
     * inserted below.
     */
    private suspend fun identity(
        hash: String,
        active: Boolean,
    ) = db.localIdentityDao().insertIdentity(
        LocalIdentityEntity(hash, hash, "dest-$hash", "", createdTimestamp = 1, lastUsedTimestamp = 1, isActive = active),
    )

    @Test
    fun contactIsAddedPinnedRenamedAndDeleted() = runBlocking {
        identity("me", active = true)
        identity("other", active = false)
        // No identity is given here, so the contact goes under the active identity "me".
        repository.addContact("peer", publicKey = byteArrayOf(1), addedVia = "MANUAL")

        assertTrue(repository.hasContactFlow("peer").first())
        // The contact starts unpinned, so one toggle pins it.
        repository.togglePin("peer")
        assertEquals(listOf("peer"), repository.getPinnedContacts().first().map { it.destinationHash })
        // The padded nickname is stored trimmed, which is why "Alice" is expected.
        repository.updateNickname("peer", "  Alice ")
        assertEquals("Alice", repository.getEnrichedContacts().first().single().displayName)
        // A blank nickname falls back to the hash while no announce names the peer.
        repository.updateNickname("peer", " ")
        assertEquals("peer", repository.getEnrichedContacts().first().single().displayName)
        // Nothing was stored under the inactive identity "other".
        assertNull(db.contactDao().getContact("peer", "other"))

        repository.deleteContact("peer")
        assertFalse(repository.hasContactFlow("peer").first())
        // The count flow drops to zero once the only contact is deleted.
        assertEquals(0, repository.getContactCountFlow().first())
    }

    @Test
    fun keyComesFromTheAnnounceElseTheContactWaitsForIt() = runBlocking {
        identity("me", active = true)
        // The announce carries key byte 9 and the name Bob for "heard".
        db.announceDao().upsertAnnounce(AnnounceEntity("heard", "Bob", byteArrayOf(9), null, 1, 5, "PEER"))
        // No key is passed, so the key and the ACTIVE status both come from the stored announce.
        repository.addContact("heard", addedVia = "ANNOUNCE")
        // With no announce and no key, "unheard" is saved as PENDING_IDENTITY.
        repository.addContact("unheard", addedVia = "MANUAL")

        val heard = repository.getContact("heard")!!
        assertArrayEquals(byteArrayOf(9), heard.publicKey)
        assertEquals(ContactStatus.ACTIVE, heard.status)
        assertEquals(ContactStatus.PENDING_IDENTITY, repository.getContact("unheard")!!.status)
        // No nickname was set, so the announce name Bob is shown.
        assertEquals("Bob", repository.getEnrichedContacts().first().first { it.destinationHash == "heard" }.displayName)
    }
}
