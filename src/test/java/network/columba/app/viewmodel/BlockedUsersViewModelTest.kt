/*
 * Checks that unblocking an identity in BlockedUsersViewModel clears it from the database and
 * releases it on the stack. Two destinations of one identity are blocked, only one with
 * blackholing, and they appear as a single entry. Unblocking that entry must empty the list and
 * call the fake RnsCore three times.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import network.columba.app.rns.api.RnsCore
import network.columba.app.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class BlockedUsersViewModelTest : ViewModelTest() {
    @Test
    fun unblockReleasesTheIdentityInDatabaseAndStack() = runBlocking {
        val repository = blockedPeerRepository()
        repository.blockPeer("chat", "ident", "Mal", blackholeEnabled = true)
        // Both rows share the identity "ident", so blockedIdentities shows them as one entry, and
        // single() requires exactly one.
        repository.blockPeer("call", "ident", "Mal", blackholeEnabled = false)
        val released = java.util.concurrent.CopyOnWriteArrayList<String>()
        val core =
            object : RnsCore by unimplemented() {
                override suspend fun unblockDestination(destHashHex: String) = Result.success(Unit).also { released += destHashHex }

                override suspend fun unblackholeIdentity(identityHashHex: String) = Result.success(Unit).also { released += "hole $identityHashHex" }
            }
        val viewModel = BlockedUsersViewModel(repository, core)

        // Unblocking the identity entry covers both of its destinations.
        viewModel.unblock(viewModel.blockedIdentities.first { it.isNotEmpty() }.single())

        assertEquals(emptyList<Any>(), viewModel.blockedIdentities.first { it.isEmpty() })
        // The stack calls run asynchronously, so the test polls for up to 5 seconds.
        withTimeout(5_000) { while (released.size < 3) delay(10) }
        // Expected are both destinations, "call" before "chat", then one unblackhole for the
        // identity.
        assertEquals(listOf("call", "chat", "hole ident"), released)
    }
}
