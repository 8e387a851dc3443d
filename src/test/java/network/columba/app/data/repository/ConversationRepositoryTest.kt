/*
 * Checks how saving messages builds the conversation list, unread counts, thread rows and
 * attachment cleanup. The repository is given the conversation, message, peer-identity,
 * local-identity, draft and thread DAOs plus the database and an attachment store, so one
 * saveMessage call can update several tables. Each test inserts an active identity first and then
 * reads the results back through both the repository and the DAOs. The last test repeats a save
 * that races the first load of a paged message list.
 */
package network.columba.app.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import network.columba.app.data.db.entity.ContactEntity
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.di.DatabaseModule
import network.columba.app.data.storage.AttachmentStorageManager
import network.columba.app.runBlocking
import network.columba.app.viewmodel.awaitItems
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConversationRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val db = DatabaseModule.provideColumbaDatabase(context)
    /**
     * The database itself is passed along with its DAOs.
     */
    private val repository =
        ConversationRepository(
            db.conversationDao(), db.messageDao(), db.peerIdentityDao(), db.localIdentityDao(),
            AttachmentStorageManager(context), db.draftDao(), db.threadDao(), db,
        )

    @After
    fun close() = db.close()

    /**
     * Every message goes to "peer" with the text "text <id>"; own messages get status "sent" and
     * received ones "delivered".
     */
    private fun message(
        id: String,
        timestamp: Long,
        fromMe: Boolean,
        threadId: ByteArray? = null,
    ) = Message(id, "peer", "text $id", timestamp, fromMe, if (fromMe) "sent" else "delivered", threadId = threadId)

    @Test
    fun sentAndReceivedMessagesUpdateTheListAndUnreadCount() = runBlocking {
        db.localIdentityDao().insertIdentity(LocalIdentityEntity("me", "Me", "d", "", createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true))
        // The key byte 4 passed here is what the peer-identity row holds later.
        repository.saveMessage(message("a", 10, fromMe = true), "Peer", byteArrayOf(4))
        repository.saveMessage(message("b", 20, fromMe = false), "Peer")
        // Saving id "b" a second time returns false.
        assertFalse(repository.saveMessage(message("b", 20, fromMe = false), "Peer"))
        // A late message older than the preview counts as unread but keeps the newer preview.
        repository.saveMessage(message("c", 5, fromMe = false), "")
        // The contact is added after the messages, yet its nickname still reaches displayName.
        db.contactDao().insertContact(ContactEntity("peer", "me", customNickname = "Pal", addedTimestamp = 1, addedVia = "MANUAL"))

        val conversation = repository.conversations.first().single()
        // peerName stays "Peer" despite the later blank name; the preview is b (20) rather than c
        // (5); unread is 2 because b and c were received and a was sent.
        assertEquals(listOf("Peer", "Pal", "text b", 20L, 2), conversation.run { listOf(peerName, displayName, lastMessage, lastMessageTimestamp, unreadCount) })
        // Messages come out oldest first: c at 5, a at 10, b at 20.
        assertEquals(listOf("c", "a", "b"), repository.getMessages("peer").first().map { it.id })
        assertEquals(4, db.peerIdentityDao().getPeerIdentity("peer")!!.publicKey.single().toInt())
        // Among the names and texts stored, only the nickname Pal contains "pa", so the match
        // comes through the contact.
        assertEquals(listOf("peer"), repository.searchConversations("pa").first().map { it.peerHash })

        repository.markConversationAsRead("peer")
        assertEquals(0, repository.conversations.first().single().unreadCount)
        // After marking read, every received message is read; sent ones are allowed either way.
        assertEquals(true, repository.getMessages("peer").first().all { it.isRead || it.isFromMe })

        repository.deleteMessage("b", "peer")
        // Removing b, the newest at 20, moves the preview to a at 10 rather than c at 5.
        assertEquals("text a", repository.conversations.first().single().lastMessage)
    }

    @Test
    fun threadMessagesFoldIntoTheirThreadAndArchive() = runBlocking {
        db.localIdentityDao().insertIdentity(LocalIdentityEntity("me", "Me", "d", "", createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true))
        val thread = byteArrayOf(7)
        repository.saveMessage(message("root", 1, fromMe = true), "Peer")
        // t1 is a reply to a message outside the thread, and that message becomes the thread's
        // root.
        repository.saveMessage(message("t1", 2, fromMe = false, thread).copy(replyToMessageId = "root"), "Peer")
        repository.saveMessage(message("t2", 3, fromMe = true, thread), "Peer")

        val saved = db.threadDao().getThread("me", "peer", thread)!!
        // lastActivityAt is 3, the timestamp of t2, the latest message in the thread.
        assertEquals(listOf<Any?>("root", 3L, null), listOf(saved.rootMessageId, saved.lastActivityAt, saved.archivedAt))
        repository.setThreadsArchived("peer", listOf(thread), archived = true)
        // An archived thread drops out of the conversation's thread list, and unarchiving brings
        // it back.
        assertEquals(emptyList<Any>(), db.threadDao().threadsForConversation("me", "peer").first())
        repository.setThreadsArchived("peer", listOf(thread), archived = false)
        assertEquals(1, db.threadDao().threadsForConversation("me", "peer").first().size)
    }

    @Test
    fun deletingAConversationDeletesItsMessagesAttachments() = runBlocking {
        db.localIdentityDao().insertIdentity(LocalIdentityEntity("me", "Me", "d", "", createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true))
        repository.saveMessage(message("a", 10, fromMe = false), "Peer")
        // A directory named after message id "a" under the attachments directory stands for that
        // message's stored files.
        val stored = File(context.filesDir, "${AttachmentStorageManager.ATTACHMENTS_DIR}/a").apply { mkdirs() }
        File(stored, "photo.jpg").writeText("x")

        repository.deleteConversation("peer")
        assertFalse(stored.exists())
    }

    @Test
    fun aMessageStoredWhileItsListLoadsShows() = runBlocking {
        db.localIdentityDao().insertIdentity(LocalIdentityEntity("me", "Me", "d", "", createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true))
        // Each round uses a new destination, so its paged list starts empty.
        repeat(20) { i ->
            val shown = async { repository.getMessagesPaged("new$i").awaitItems { it.isNotEmpty() } }
            repository.saveMessage(message("m$i", 1, fromMe = true).copy(destinationHash = "new$i"), "New")
            assertEquals("m$i", shown.await().single().id)
        }
    }
}
