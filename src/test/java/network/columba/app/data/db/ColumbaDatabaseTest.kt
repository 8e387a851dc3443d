/*
 * Exercises the Room database from DatabaseModule on Robolectric's SQLite. The tests cover the
 * schema version and table count, message insert and paging order, pending-signature queues,
 * thread grouping, announce upserts with interface sightings, enriched contacts, propagation-node
 * priorities and custom theme updates. JUnit builds a new instance for each test, so each test
 * opens the database through the field initializer, and @After closes it. Tests that write
 * messages or contacts first call identityAndConversation to insert the identity and conversation
 * those rows name.
 */
package network.columba.app.data.db

import android.app.Application
import androidx.paging.PagingSource
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.data.db.entity.AnnounceInterfaceSightingEntity
import network.columba.app.data.db.entity.ContactEntity
import network.columba.app.data.db.entity.ContactStatus
import network.columba.app.data.db.entity.ConversationEntity
import network.columba.app.data.db.entity.CustomThemeEntity
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.db.entity.MessageEntity
import network.columba.app.data.db.entity.PreferredPropagationNodeEntity
import network.columba.app.data.db.entity.SignatureEvidenceChunkEntity
import network.columba.app.data.di.DatabaseModule
import network.columba.app.domain.model.SignatureStatus
import network.columba.app.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ColumbaApplication is in the build
class ColumbaDatabaseTest {
    private val db = DatabaseModule.provideColumbaDatabase(ApplicationProvider.getApplicationContext())
    private val me = "me"
    private val peer = "peer"
    private val thread = byteArrayOf(1, 2, 3)
    /**
     * Captured once, so every announce and sighting in a test is timed relative to the same
     * instant.
     */
    private val now = System.currentTimeMillis()

    @After
    fun close() = db.close()

    private suspend fun identityAndConversation() {
        db.localIdentityDao().insertIdentity(
            LocalIdentityEntity(me, "Me", "dest", "/id", createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true),
        )
        db.conversationDao().insertConversation(ConversationEntity(peer, me, "Peer", null, "hi", 1, 0, 1))
    }

    /**
     * isFromMe follows receivedAt. message("c", 40) has no arrival time and counts as my own,
     * while message("a", 10, 50) is a received message.
     */
    private fun message(
        id: String,
        timestamp: Long,
        receivedAt: Long? = null,
        threadId: ByteArray? = null,
        replyTo: String? = null,
    ) = MessageEntity(
        id, peer, me, "text $id", timestamp, isFromMe = receivedAt == null, status = "delivered",
        receivedAt = receivedAt, replyToMessageId = replyTo, threadId = threadId,
    )

    /**
     * Loads one refresh page of up to 10 rows with no key and no placeholders. A result other than
     * Page fails the cast, and the ids come back in query order.
     */
    private suspend fun PagingSource<Int, MessageEntity>.ids() =
        (load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page).data.map { it.id }

    private fun announce(
        hash: String,
        name: String,
        seen: Long,
        type: String = "PEER",
    ) = AnnounceEntity(hash, name, byteArrayOf(7), null, 1, seen, type, computedIdentityHash = "id-$hash")

    @Test
    fun opensAtVersion14WithTheImplSchemaAndForeignKeys() {
        val sqlite = db.openHelper.writableDatabase
        // Counts user tables only, leaving out Android's and Room's bookkeeping tables, then
        // checks that foreign-key enforcement is switched on for the connection.
        assertEquals(14, sqlite.version)
        sqlite.query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name NOT IN " +
            "('android_metadata', 'room_master_table', 'sqlite_sequence')").use {
            it.moveToFirst()
            assertEquals(22, it.getInt(0))
        }
        sqlite.query("PRAGMA foreign_keys").use { it.moveToFirst(); assertEquals(1, it.getInt(0)) }
    }

    @Test
    fun messagesAreSavedOnceAndPagedForTheMainTimelineAndAThread() = runBlocking {
        identityAndConversation()
        val dao = db.messageDao()
        // "a" was sent first but arrived last; "c" is my own message.
        assertEquals(1L, dao.insertMessage(message("a", timestamp = 10, receivedAt = 50)))
        // The second insert of the same id returns -1, the row id reported when a conflicting
        // insert is ignored, so the first copy stays.
        assertEquals(-1L, dao.insertMessage(message("a", timestamp = 10, receivedAt = 50)))
        dao.insertMessage(message("b", timestamp = 20, receivedAt = 30))
        dao.insertMessage(message("c", timestamp = 40))
        dao.insertMessage(message("t1", timestamp = 60, receivedAt = 61, threadId = thread))
        dao.insertMessage(message("t2", timestamp = 70, threadId = thread))

        // The expected main order fits newest first by arrival, with sent time standing in for my
        // own message: a 50, c 40, b 30. The thread messages t1 and t2 are left out.
        assertEquals(listOf("a", "c", "b"), dao.getMessagesForConversationPaged(peer, me).ids())
        // By sent time: c 40, b 20, a 10.
        assertEquals(listOf("c", "b", "a"), dao.getMessagesForConversationPagedBySentTime(peer, me).ids())
        assertEquals(listOf("t2", "t1"), dao.getMessagesForThreadPaged(peer, me, thread).ids())
        // The plain list holds all five distinct messages, thread ones included.
        assertEquals(5, dao.getMessagesForConversation(peer, me).first().size)

        // Thread ids are compared as lists because ByteArray equality is by identity. The main
        // timeline has 2 unread (a and b were received), while the thread has 1 (t1, since t2 is
        // mine).
        val unread = dao.getThreadUnreadCounts(peer, me).first().associate { it.threadId?.toList() to it.unreadCount }
        assertEquals(mapOf(null to 2, thread.toList() to 1), unread)
        // The main timeline's last message is c, the highest sent time (40), not a, which arrived
        // latest (50).
        val last = dao.getThreadLastMessages(peer, me).first().associate { it.threadId?.toList() to it.content }
        assertEquals(mapOf(null to "text c", thread.toList() to "text t2"), last)
        assertEquals("text t1", dao.getThreadFirstMessages(peer, me).first().single { it.threadId != null }.content)
    }

    @Test
    fun pendingSignaturesArePagedByCursorAndResolvedOnce() = runBlocking {
        identityAndConversation()
        val dao = db.messageDao()
        for (id in listOf("m1", "m2", "m3")) {
            // All three are received messages whose signature is still pending.
            val pending = message(id, 1, receivedAt = 2).copy(signatureStatus = SignatureStatus.SOURCE_UNKNOWN)
            dao.insertMessage(pending)
        }
        dao.insertSignatureEvidence(
            listOf(
                SignatureEvidenceChunkEntity("m1", me, 1, byteArrayOf(3)),
                SignatureEvidenceChunkEntity("m1", me, 0, byteArrayOf(1, 2)),
            ),
        )
        // Senders are paged by cursor. An empty cursor yields peer, and a cursor of peer itself
        // yields nothing after it.
        assertEquals(listOf(peer), dao.getPendingSignatureSenders("", 10))
        assertEquals(emptyList<String>(), dao.getPendingSignatureSenders(peer, 10))
        assertEquals(listOf(peer), dao.getPendingSignatureSendersMatching(listOf("other", peer)))
        // Messages after cursor m1 come back, so m1 is excluded.
        assertEquals(listOf("m2", "m3"), dao.getPendingSignatureMessages(peer, "m1", me, 10).map { it.id })
        // The chunks were inserted as index 1 then 0, yet they are read back joined in index
        // order: [1, 2] + [3].
        assertEquals(listOf(1, 2, 3), dao.readSignatureEvidence("m1", me)!!.toList().map { it.toInt() })
        // A message with no evidence chunks reads as null.
        assertNull(dao.readSignatureEvidence("m2", me))

        dao.resolvePendingSignature("m1", me, SignatureStatus.VERIFIED)
        dao.resolvePendingSignature("m1", me, SignatureStatus.INVALID)
        // The second resolve finds m1 no longer pending, so VERIFIED stays.
        assertEquals(SignatureStatus.VERIFIED, dao.getMessageById("m1", me)!!.signatureStatus)
        // m2 and m3 are still pending.
        assertEquals(2, dao.observePendingSignatureCount().first())
    }

    @Test
    fun threadGroupingCreatesBackFillsAndOnlyMovesActivityForward() = runBlocking {
        identityAndConversation()
        val messages = db.messageDao()
        val threads = db.threadDao()
        messages.insertMessage(message("root", timestamp = 1))
        messages.insertMessage(message("inThread", timestamp = 2, threadId = byteArrayOf(9)))

        // A reply to a message that is itself in a thread gives no root.
        ThreadGrouping.applyMessageActivity(threads, messages, me, peer, thread, "inThread", "Lunch plans", 100)
        // The reply to inThread, which already has a thread id, creates the thread row with the
        // given title but no root message.
        var row = threads.getThread(me, peer, thread)!!
        assertNull(row.rootMessageId)
        assertEquals("Lunch plans", row.title)

        ThreadGrouping.applyMessageActivity(threads, messages, me, peer, thread, "root", "later", 200)
        ThreadGrouping.applyMessageActivity(threads, messages, me, peer, thread, null, "replayed", 150)
        row = threads.getThread(me, peer, thread)!!
        // A reply to root, a main-timeline message, fills in the root. The replayed activity at
        // 150 is older than 200 and does not move lastActivityAt back.
        assertEquals("root", row.rootMessageId)
        assertEquals(200L, row.lastActivityAt)
        // createdAt keeps the time of the first activity.
        assertEquals(100L, row.createdAt)

        ThreadGrouping.applyMessageActivity(threads, messages, me, peer, null, null, "main", 300)
        // Activity with no thread id creates no thread row.
        assertEquals(1, threads.getAllThreadsList(me).size)
    }

    @Test
    fun announcesUpsertWithSightingsAndReadEnrichedAndFiltered() = runBlocking {
        val dao = db.announceDao()
        dao.upsertAnnounceWithSighting(
            announce("aa", "Alice", now - 1000),
            AnnounceInterfaceSightingEntity("aa", "TCP", "tcp0", now - 1000, 2),
        )
        // An older sighting of the same interface type keeps the newer one.
        dao.upsertAnnounceWithSighting(
            announce("aa", "Alice 2", now - 500),
            AnnounceInterfaceSightingEntity("aa", "TCP", "tcp1", now - 5000, 4),
        )
        dao.upsertAnnounceWithSighting(
            announce("bb", "Bob", now, type = "PROPAGATION_NODE").copy(stampCostFlexibility = 1),
            AnnounceInterfaceSightingEntity("bb", "AUTO", null, now, 0),
        )

        // The newer TCP sighting survives the older one, so tcp0 and now - 1000 remain.
        val sighting = dao.getRecentInterfaceSightings("aa", 0).first().single()
        assertEquals("tcp0", sighting.receivingInterface)
        assertEquals(now - 1000, sighting.lastSeenTimestamp)

        val enriched = dao.getEnrichedAnnounces().first()
        // bb (seen at now) comes before aa (seen at now - 500). The second upsert replaced aa's
        // name, and its interface types read "TCP".
        assertEquals(listOf("bb", "aa"), enriched.map { it.destinationHash })
        assertEquals("Alice 2", enriched[1].peerName)
        assertEquals("TCP", enriched[1].recentInterfaceTypes)

        val tcpPeers = dao.getAnnouncesOlderPage(listOf("PEER"), 1, "", listOf("TCP"), 1, null, null, 10)
        // With the PEER type and TCP interface filters only aa matches; bb is a PROPAGATION_NODE
        // heard on AUTO.
        assertEquals(listOf("aa"), tcpPeers.map { it.destinationHash })
        // The text "bo", in lower case, matches only Bob.
        assertEquals(listOf("bb"), dao.getAnnouncesOlderPage(emptyList(), 0, "bo", emptyList(), 0, null, null, 10)
            .map { it.destinationHash })
        assertEquals("bb", dao.getArrivalFloor(emptyList(), 0, "", emptyList(), 0)!!.destinationHash)
    }

    @Test
    fun contactsAreReadWithTheirEnrichment() = runBlocking {
        identityAndConversation()
        db.announceDao().upsertAnnounce(announce("c1", "Carol", now))
        val contacts = db.contactDao()
        contacts.insertContact(ContactEntity("c1", me, addedTimestamp = 1, addedVia = "ANNOUNCE"))
        contacts.insertContact(
            ContactEntity("c2", me, customNickname = "Zed", addedTimestamp = 2, addedVia = "MANUAL", isPinned = true),
        )
        contacts.insertContact(
            ContactEntity("c3", me, addedTimestamp = 3, addedVia = "QR", status = ContactStatus.PENDING_IDENTITY),
        )
        // Inserts a received_locations row for c1 by position, and the enrichment below then marks
        // c1 as receiving location.
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO received_locations VALUES (?, ?, 1.0, 2.0, 5.0, ?, ?, ?, 0, NULL)",
            arrayOf<Any>("loc", "c1", now, now + 60_000, now),
        )

        val enriched = contacts.getEnrichedContacts(me).first()
        // Pinned Zed comes first. Each display name falls back in turn: the nickname for c2, the
        // announce name for c1, and the hash itself for c3, which has neither.
        assertEquals(listOf("Zed", "c3", "Carol"), enriched.map { it.displayName })
        assertEquals(ContactStatus.PENDING_IDENTITY, enriched[1].status)
        assertEquals(listOf(false, false, true), enriched.map { it.isReceivingLocationFrom })
        assertEquals("Carol", enriched[2].announceName)
        assertTrue(contacts.contactExistsFlow("c2", me).first())
        assertFalse(contacts.isMyRelayFlow("c2", me).first())
        assertEquals(listOf("c2"), contacts.getPinnedContacts(me).first().map { it.destinationHash })
    }

    @Test
    fun preferredPropagationNodesReorderAndRepack() = runBlocking {
        val dao = db.preferredPropagationNodeDao()
        listOf("n0", "n1", "n2", "n3").forEachIndexed { i, hash ->
            dao.upsert(PreferredPropagationNodeEntity(destinationHash = hash, priority = i))
        }
        // After the reorder the priorities run n3 0, n2 1, n1 2, n0 3.
        dao.reorderPriorities(listOf("n3", "n2", "n1", "n0"))
        dao.removeAndRepackPriorities("n2")
        val ordered = dao.observeOrdered().first()
        assertEquals(listOf("n3", "n1", "n0"), ordered.map { it.destinationHash })
        // Removing n2 closes the gap, so the remaining nodes are renumbered 0, 1, 2 in their
        // order.
        assertEquals(listOf(0, 1, 2), ordered.map { it.priority })
    }

    @Test
    fun customThemeInsertedAndUpdated() = runBlocking {
        val dao = db.customThemeDao()
        // The 51 colors (3 seeds, 24 light, 24 dark) are 0..50 in column order.
        val theme = CustomThemeEntity::class.java.constructors.single { it.parameterCount == 57 }
            .newInstance(0L, "Sea", "blue", 1L, 1L, null, *Array(51) { it }) as CustomThemeEntity
        val id = dao.insertTheme(theme)
        dao.updateTheme(theme.copy(id = id, name = "Ocean", darkOutlineVariant = -1))
        val stored = dao.getThemeById(id)!!
        assertEquals("Ocean", stored.name)
        assertEquals(-1, stored.darkOutlineVariant)
        // darkOutline keeps its constructor value 49, so the update changed only the fields passed
        // to copy.
        assertEquals(50 - 1, stored.darkOutline)
        // The stored row's id is the one insertTheme returned, not 0, so excluding id 0 still
        // finds the name "Ocean".
        assertTrue(dao.themeNameExists("Ocean", excludeId = 0))
    }
}
