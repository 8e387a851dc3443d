package network.columba.app.ui.screens

import network.columba.app.rns.api.RnsCore
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.ui.ComposeScreen
import network.columba.app.ui.bindRoomInvalidationService
import network.columba.app.viewmodel.ContactsViewModel
import network.columba.app.viewmodel.ViewModelTest
import network.columba.app.viewmodel.unimplemented
import network.columba.app.viewmodel.unusedInstance
import org.junit.Ignore
import org.junit.Test

class ContactsScreenTest : ViewModelTest() {
    init {
        bindRoomInvalidationService()
    }

    // The list behind a closed sheet/dialog does not lay out its new row under Robolectric yet.
    @Ignore("new lazy row not laid out after a dialog window under Robolectric")
    @Test
    fun contactAddedByHashIsPinnedRenamedAndDeleted() {
        val dest = "0123456789abcdef0123456789abcdef"
        val core =
            object : RnsCore by unimplemented() {
                override suspend fun hasPath(destinationHash: ByteArray) = false

                override suspend fun requestPath(destinationHash: ByteArray) = Result.success(Unit)
            }
        val contacts = contactRepository()
        val viewModel = ContactsViewModel(contacts, unusedInstance(), receivedLocationRepository(), IdentityResolutionManager(contacts, conversationRepository(), core))
        val screen =
            ComposeScreen {
                ContactsScreen(
                    onContactClick = { _, _ -> },
                    onStartChat = { _, _ -> },
                    onViewPeerDetails = {},
                    onScanQr = {},
                    networkTabContent = {},
                    viewModel = viewModel,
                )
            }

        screen.click("Add contact")
        screen.click("Manual entry")
        screen.type("Identity or address", dest)
        screen.click("Add")
        // A bare hash waits for the peer's announce; its name is the hash until then.
        screen.waitUntil { screen.shows(PENDING) }
        screen.click("OK")
        screen.waitUntil { screen.shows(dest) }

        screen.click("Save")
        screen.waitUntil { screen.shows("Pinned") }
        screen.click("More options")
        screen.click("Edit nickname")
        screen.type("Nickname", "Carol")
        screen.click("Save")
        screen.waitUntil { screen.shows("Carol") }

        screen.click("More options")
        screen.click("Remove contact")
        screen.waitUntil { !screen.shows("Carol") && !screen.shows("Pinned") }
    }

    private companion object {
        const val PENDING = "Contact added. It waits for the peer's announce to learn its identity."
    }
}
