/*
 * Tests ContactsViewModel.addContactFromInput with an RnsCore that never has a path, records path
 * requests, and reports every peer it is asked to restore as restored. An lxma link that includes
 * a key yields an active contact at once. A bare destination hash yields PendingIdentity and one
 * path request. Malformed input yields Error.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.first
import network.columba.app.data.db.entity.ContactStatus
import network.columba.app.rns.api.RnsCore
import network.columba.app.runBlocking
import network.columba.app.service.IdentityResolutionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContactsViewModelTest : ViewModelTest() {
    /**
     * A 32-character lowercase hex destination hash, shared by both tests.
     */
    private val dest = "0123456789abcdef0123456789abcdef"
    private val pathRequests = mutableListOf<String>()
    private val core =
        object : RnsCore by unimplemented() {
            // There is never a path, so a bare hash cannot be resolved right away.
            override suspend fun hasPath(destinationHash: ByteArray) = false

            // Records one "path" entry per request, so the test can count requests.
            override suspend fun requestPath(destinationHash: ByteArray) = Result.success(Unit).also { pathRequests += "path" }

            override suspend fun restorePeerIdentities(peers: List<Pair<String, ByteArray>>) = Result.success(peers.size)
        }
    private val contacts = contactRepository()
    // Made in the test, after the main dispatcher is set.
    private val viewModel by lazy { ContactsViewModel(contacts, unusedInstance(), receivedLocationRepository(), IdentityResolutionManager(contacts, conversationRepository(), core)) }

    @Test
    fun lxmaLinkAddsAnActiveContactThatIsPinned() = runBlocking {
        val result = viewModel.addContactFromInput("lxma://$dest:${"ab".repeat(64)}", "Carol")

        assertEquals(AddContactResult.Success, result)
        // The same hash again, with no name, counts as a duplicate.
        assertTrue(viewModel.addContactFromInput(dest, "") is AddContactResult.AlreadyExists)
        viewModel.togglePin(dest)
        val contact = viewModel.contacts.first { list -> list.any { it.isPinned } }.single()
        assertEquals(listOf<Any?>("Carol", ContactStatus.ACTIVE), listOf(contact.displayName, contact.status))
    }

    @Test
    fun bareHashWaitsForTheIdentityAndBadInputIsRejected() = runBlocking {
        // Uppercase hex is accepted. With no known identity, the contact waits and exactly one
        // path request is made.
        assertEquals(AddContactResult.PendingIdentity, viewModel.addContactFromInput(dest.uppercase(), ""))
        assertEquals(listOf("path"), pathRequests)
        // The key part "abc" is too short to be accepted.
        assertTrue(viewModel.addContactFromInput("lxma://$dest:abc", "") is AddContactResult.Error)
        assertTrue(viewModel.addContactFromInput("not a hash", "") is AddContactResult.Error)
    }
}
