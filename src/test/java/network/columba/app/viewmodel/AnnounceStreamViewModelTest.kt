/*
 * Drives AnnounceStreamViewModel over a real announce database with a fake RnsCore that only
 * records block calls. The test seeds three announces, checks the page order and a type filter,
 * and counts an arrival made after the filter until reload shows it. It then blocks a peer with
 * blackholing and expects the identity blocked in the repository, plus a block call followed by a
 * blackhole call on the stack.
 */
package network.columba.app.viewmodel

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.data.repository.Announce
import network.columba.app.data.util.HashUtils
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.model.NodeType
import network.columba.app.runBlocking
import network.columba.app.service.IdentityResolutionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AnnounceStreamViewModelTest : ViewModelTest() {
    /** Waits until the stream's first page holds exactly [hashes]; the filter applies asynchronously. */
    private suspend fun AnnounceStreamViewModel.awaitPage(vararg hashes: String) = announces.awaitItems { page -> page.map { it.destinationHash } == hashes.toList() }

    /**
     * The key byte is the public key, so the peer's identity hash can be computed from it later.
     */
    private suspend fun announce(hash: String, type: String, seen: Long, key: Byte = 1) =
        db.announceDao().upsertAnnounce(AnnounceEntity(hash, "Name $hash", byteArrayOf(key), null, 1, seen, type))

    @Test
    fun streamFiltersCountsNewArrivalsAndBlocksAPeer() = runBlocking {
        announce("peer", "PEER", 10, key = 7)
        announce("node", "NODE", 20)
        announce("phone", "PHONE", 30)
        val stackCalls = CopyOnWriteArrayList<String>()
        // Only the two block calls are overridden. The list is thread-safe because the view model
        // may call them from other threads.
        val core =
            object : RnsCore by unimplemented() {
                override suspend fun blockDestination(destHashHex: String) = Result.success(Unit).also { stackCalls += "block $destHashHex" }

                override suspend fun blackholeIdentity(identityHashHex: String) = Result.success(Unit).also { stackCalls += "hole" }
            }
        val contacts = contactRepository()
        val blocked = blockedPeerRepository()
        val viewModel =
            AnnounceStreamViewModel(
                core, announceRepository(), contacts, unusedInstance(), unusedInstance(), blocked,
                IdentityResolutionManager(contacts, conversationRepository(), core),
            )

        // The page is ordered newest first by last-seen time: 30, 20, 10.
        viewModel.awaitPage("phone", "node", "peer")
        viewModel.updateFilter { it.copy(selectedTypes = setOf(NodeType.NODE, NodeType.PHONE), showAudio = false) }
        viewModel.awaitPage("node")
        // This arrives after the page loaded, so it is counted as new instead of appearing in the
        // page.
        announce("node2", "NODE", 40)
        assertEquals(1, viewModel.newAnnounceCount.first { it == 1 })
        viewModel.reload()
        // Reload shows the arrival first, since its time of 40 is the newest.
        viewModel.awaitPage("node2", "node")

        viewModel.blockPeer(announceRepository().getAnnounce("peer")!!, blackholeEnabled = true)
        // The identity hash comes from key byte 7, the peer's key.
        assertTrue(blocked.isIdentityBlockedFlow(HashUtils.computeIdentityHash(byteArrayOf(7))).first { it })
        // The stack calls happen asynchronously after blockPeer returns, so the test polls for up
        // to 5 seconds.
        withTimeout(5_000) { while (stackCalls.size < 2) delay(10) }
        assertEquals(listOf("block peer", "hole"), stackCalls)
    }
}
