/*
 * Adds a contact through the contacts screen's manual-entry dialog, then pins, renames and removes
 * it. The screen runs on Robolectric over a real ContactsViewModel built from the app fixture's
 * repositories. The fixture answers backend calls by name and records them, so the test can count
 * path requests as well as check what the screen shows.
 */
package network.columba.app.ui.screens

import android.app.Application
import network.columba.app.AppFixture
import network.columba.app.data.repository.ReceivedLocationRepository
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.ui.ComposeScreen
import network.columba.app.ui.bindRoomInvalidationService
import network.columba.app.viewmodel.ContactsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactsScreenTest {
    /**
     * Room invalidation is bound first, then the fixture is built from it.
     */
    private val app = bindRoomInvalidationService().let { AppFixture() }

    @After
    fun close() = app.close()

    @Test
    fun contactAddedByHashIsPinnedRenamedAndRemoved() {
        // The row menu's popup asks for frames without end; a paused choreographer gives one per idled frame.
        ShadowChoreographer.setPaused(true)
        // With no known path, adding the contact is expected to ask for one exactly once. The
        // assertion below counts those requests.
        app.answers["hasPath"] = { false }
        // 32 hex characters, with no public key, so the contact is stored without an identity.
        val hash = "0123456789abcdef0123456789abcdef"
        val viewModel = ContactsViewModel(
            app.contacts, app.propagation, ReceivedLocationRepository(app.db.receivedLocationDao()),
            IdentityResolutionManager(app.contacts, app.conversations, app.rnsCore),
        )
        val ui = ComposeScreen {
            ContactsScreen(
                onContactClick = { _, _ -> }, onStartChat = { _, _ -> }, onViewPeerDetails = {}, onScanQr = {},
                networkTabContent = {}, viewModel = viewModel,
            )
        }

        ui.click("Add contact")
        ui.click("Manual entry")
        ui.type("Identity or address", hash)
        ui.click("Add")
        // Without a key the contact waits for its identity, and its path is asked for.
        ui.waitUntil { ui.shows("Contact added. It waits for the peer's announce to learn its identity.") }
        assertEquals(1, app.named("requestPath").size)
        ui.click("OK")
        ui.waitUntil { ui.shows(hash) && ui.shows("All contacts") }

        // The contact's Save action moves it from the All contacts section into Pinned.
        ui.click("Save")
        ui.waitUntil { ui.shows("Pinned") && !ui.shows("All contacts") }

        // The row's overflow menu opens a popup, which needs the paused choreographer set above to
        // get frames.
        ui.click("More options")
        ui.click("Edit nickname")
        ui.type("Nickname", "Alice")
        ui.click("Save")
        ui.waitUntil { ui.shows("Alice") && !ui.shows(hash) }

        ui.click("More options")
        ui.click("Remove contact")
        ui.waitUntil { !ui.shows("Alice") && !ui.shows("Pinned") }
    }
}
