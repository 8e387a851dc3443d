/*
 * Checks how the announce repository pages, filters, counts and links announces, using a real
 * database per test. The hashes helper drives a PagingDataPresenter over the first PagingData the
 * stream emits, asking for page after page until the append state reports the end. It returns the
 * destination hashes in order, so each assertion can compare the full ordering and not just the
 * first page. The data is seeded through the DAO and read back only through the repository.
 */
package network.columba.app.data.repository

import android.app.Application
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import androidx.test.core.app.ApplicationProvider
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.data.db.entity.AnnounceInterfaceSightingEntity
import network.columba.app.data.di.DatabaseModule
import network.columba.app.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnnounceRepositoryTest {
    private val db = DatabaseModule.provideColumbaDatabase(ApplicationProvider.getApplicationContext())
    private val dao = db.announceDao()
    private val repository = AnnounceRepository(dao)
    /**
     * One timestamp anchors every seeded announce, so the ordering each test expects follows only
     * from the offsets added to it.
     */
    private val now = System.currentTimeMillis()

    @After
    fun close() = db.close()

    /** Every item of the stream's first generation, loading page after page. */
    private fun Flow<PagingData<Announce>>.hashes(): List<String> = runBlocking {
        // The presenter only needs its item list and load states, so paging events are ignored.
        val presenter =
            object : PagingDataPresenter<Announce>(EmptyCoroutineContext) {
                override suspend fun presentPagingDataEvent(event: PagingDataEvent<Announce>) = Unit
            }
        // Only the first generation is taken, so later database changes can't swap the list
        // mid-read; the collector runs in its own job so the loop below can poll it.
        val job = launch { presenter.collectFrom(first()) }
        withTimeout(10_000) {
            // Appending is only checked after the first load has settled; otherwise the append
            // state could be read before any page exists.
            presenter.loadStateFlow.first { it?.source?.refresh is LoadState.NotLoading }
            // Reading the last item asks for the next page.
            while (presenter.loadStateFlow.value?.source?.append?.endOfPaginationReached != true) {
                // Indexing the last item is what triggers the next append; the 20 ms pause gives
                // that load time to land before the state is read again.
                if (presenter.size > 0) presenter[presenter.size - 1]
                delay(20)
            }
        }
        // The snapshot is taken before the collecting job is cancelled, so it holds every page
        // loaded so far.
        presenter.snapshot().items.map { it.destinationHash }.also { job.cancel() }
    }

    /**
     * Defaults give each destination its own identity "id-<hash>", so only the node and phone
     * seeded with "shared" are linked to each other.
     */
    private suspend fun announce(
        hash: String,
        name: String,
        seen: Long,
        type: String = "PEER",
        identity: String = "id-$hash",
        aspect: String? = null,
    ) = dao.upsertAnnounce(AnnounceEntity(hash, name, byteArrayOf(1), null, 2, seen, type, aspect = aspect, computedIdentityHash = identity))

    @Test
    fun streamPagesNewestFirstThroughTypeTextAndInterfaceFilters() = runBlocking {
        // More peers than the first load takes, plus a node and a phone of one identity.
        (1..200).forEach { announce("p%03d".format(it), "Peer $it", now - it * 1000L) }
        // Peer n is seen at now − n·1000 ms, so p001 is the newest peer and p200 the oldest; the
        // node (now) and phone (now − 500) come before all of them.
        announce("node", "Relay", now, type = "NODE", identity = "shared", aspect = "nomadnetwork.node")
        announce("phone", "Phone", now - 500, type = "PHONE", identity = "shared", aspect = "lxst.telephony")
        // Only p007 gets an interface sighting, which makes the RNODE filter below match exactly
        // one destination.
        dao.insertInterfaceSighting(AnnounceInterfaceSightingEntity("p007", "RNODE", "radio", now, 1))

        val all = repository.getAnnouncesPaged(emptyList(), "", emptyList()).hashes()
        // All 202 hashes are distinct, which shows no page repeats a row at a page boundary.
        assertEquals(202, all.toSet().size)
        assertEquals(listOf("node", "phone", "p001"), all.take(3))
        assertEquals("p200", all.last())
        assertEquals(listOf("node"), repository.getAnnouncesPaged(listOf("NODE"), "", emptyList()).hashes())
        // "Peer 11" matches Peer 11 and Peer 110–119; p011 (now − 11000) is newer than p110 (now −
        // 110000), so it comes first.
        assertEquals(listOf("p011") + (110..119).map { "p$it" }, repository.getAnnouncesPaged(listOf("PEER"), "Peer 11", emptyList()).hashes())
        assertEquals(listOf("p007"), repository.getAnnouncesPaged(emptyList(), "", listOf("RNODE")).hashes())

        // The floor is the newest match; only later arrivals count as new.
        val floor = repository.getArrivalFloor(listOf("PEER", "PHONE"), "", emptyList())!!
        // The node is excluded by type, so the phone at now − 500 beats p001 at now − 1000.
        assertEquals("phone", floor.destinationHash)
        announce("late", "Late", now + 10)
        // "late" is a PEER seen at now + 10, after the floor, so the PEER count is 1; the same
        // arrival has the wrong type for the PHONE count, which stays 0.
        assertEquals(1, repository.observeAnnounceCountNewerThan(floor.lastSeenTimestamp, floor.destinationHash, listOf("PEER"), "", emptyList()).first())
        assertEquals(0, repository.observeAnnounceCountNewerThan(floor.lastSeenTimestamp, floor.destinationHash, listOf("PHONE"), "", emptyList()).first())

        // Asking for announces linked to "shared" while passing "node" lists only the phone, so
        // the destination passed in is left out of its own links.
        assertEquals(listOf("phone"), repository.getLinkedAnnouncesFlow("shared", "node").first().map { it.destinationHash })
        assertEquals("phone", repository.findByIdentityHash("shared")?.destinationHash)
        assertEquals(listOf("RNODE"), repository.getInterfaceSightings("p007").first().map { it.interfaceType })
    }
}
