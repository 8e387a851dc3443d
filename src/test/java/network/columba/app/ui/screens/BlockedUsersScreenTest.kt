/*
 * Checks that a peer blocked through the real BlockedPeerRepository is listed on
 * BlockedUsersScreen. Unblocking after confirmation must both empty the list and ask RnsCore to
 * unblock the peer's destination hash.
 */
package network.columba.app.ui.screens

import java.util.concurrent.CopyOnWriteArrayList
import network.columba.app.rns.api.RnsCore
import network.columba.app.runBlocking
import network.columba.app.ui.ComposeScreen
import network.columba.app.ui.bindRoomInvalidationService
import network.columba.app.viewmodel.BlockedUsersViewModel
import network.columba.app.viewmodel.ViewModelTest
import network.columba.app.viewmodel.unimplemented
import org.junit.Assert.assertEquals
import org.junit.Test

class BlockedUsersScreenTest : ViewModelTest() {
    init {
        // Runs before the repository's database opens in the test body.
        bindRoomInvalidationService()
    }

    @Test
    fun blockedPeerIsListedAndUnblockedAfterConfirming() {
        val repository = blockedPeerRepository()
        runBlocking { repository.blockPeer("chat", "ident", "Mal", blackholeEnabled = false) }
        val released = CopyOnWriteArrayList<String>()
        val core =
            object : RnsCore by unimplemented() {
                // The only RnsCore call overridden; it records each hash it is asked to release in
                // a thread-safe list that the test thread polls.
                override suspend fun unblockDestination(destHashHex: String) = Result.success(Unit).also { released += destHashHex }
            }
        val screen = ComposeScreen { BlockedUsersScreen(onBackClick = {}, viewModel = BlockedUsersViewModel(repository, core)) }

        screen.waitUntil { screen.shows("Mal") }
        // The first click opens the confirmation. The second hits the dialog's button, because
        // click searches the topmost window first.
        screen.click("Unblock")
        screen.click("Unblock")

        screen.waitUntil { screen.shows("Empty") && released.isNotEmpty() }
        // The chat hash passed to blockPeer, not the identity hash, is the one released.
        assertEquals(listOf("chat"), released)
    }
}
