/*
 * Exercises the identity screen, backed by a DebugViewModel built on the shared AppFixture, with
 * backend answers stubbed per test. One test feeds one running interface from debug info and one
 * failed interface, then checks both listings and the failure detail. Another shuts the service
 * down and restarts it from the screen, watching the boot autostart policy follow each step. The
 * last shares the identity QR link and adds it as a contact through a separate ContactsViewModel.
 * Each test stubs getInterfaceStatusChanged with a flow that nothing emits into, so the screen
 * sees only its first load.
 */
package network.columba.app.ui.screens

import android.app.Application
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import network.columba.app.AppFixture
import network.columba.app.data.repository.ReceivedLocationRepository
import network.columba.app.rns.api.model.FailedInterface
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.host.persistence.ReticulumConfigSnapshot
import network.columba.app.runBlocking
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.startup.BootAutostartPolicy
import network.columba.app.ui.ComposeScreen
import network.columba.app.ui.bindRoomInvalidationService
import network.columba.app.viewmodel.AddContactResult
import network.columba.app.viewmodel.ContactsViewModel
import network.columba.app.viewmodel.DebugViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkStatusScreenTest {
    /**
     * bindRoomInvalidationService runs before the fixture is constructed. Its result is discarded,
     * and only the fixture is kept, closed after every test.
     */
    private val app = bindRoomInvalidationService().let { AppFixture() }

    @After
    fun close() = app.close()

    @Test
    fun runningAndFailedInterfacesShowAndAFailedOneTellsItsError() {
        app.answers["getInterfaceStatusChanged"] = { MutableSharedFlow<Unit>() }
        app.answers["getDebugInfo"] = {
            mapOf("interfaces" to listOf(mapOf("name" to "TCP[10.0.0.2:4242]", "display_name" to "Home server", "type" to "TCPClientInterface", "online" to true)))
        }
        app.answers["getFailedInterfaces"] = { listOf(FailedInterface("Lora radio", "Serial port not found")) }
        val viewModel = DebugViewModel(
            app.context, app.rnsCore, app.rnsLxmf, app.transportAdmin, app.settings, app.identities, app.configManager, app.interfaces,
            Dispatchers.IO,
        )
        val ui = ComposeScreen { IdentityScreen(onBackClick = {}, onManageInterfaces = {}, onBleConnectionsClick = {}, onScanQrCode = {}, viewModel = viewModel) }

        // The count of 2 is the running Home server from getDebugInfo plus the failed Lora radio
        // from getFailedInterfaces.
        ui.waitUntil { ui.shows("Network interfaces count (2)") && ui.shows("Home server") && ui.shows("Lora radio") }
        check(ui.shows("Interface online") && ui.shows("Interface offline") && ui.shows("READY"))
        // The error text is awaited only after the click on the failed entry.
        ui.click("Lora radio")
        ui.waitUntil { ui.shows("Serial port not found") }
    }

    @Test
    fun afterTheUserShutsTheServiceDownABootStartsItNoMoreUntilTheyRestartIt() {
        app.answers["getInterfaceStatusChanged"] = { MutableSharedFlow<Unit>() }
        // A saved config snapshot is written first, and with it in place the boot policy is
        // expected to allow a start before anything is shut down.
        ReticulumConfigSnapshot.write(app.context, ReticulumConfig(storagePath = "reticulum", enabledInterfaces = emptyList()))
        val viewModel = DebugViewModel(
            app.context, app.rnsCore, app.rnsLxmf, app.transportAdmin, app.settings, app.identities, app.configManager, app.interfaces,
            Dispatchers.IO,
        )
        val ui = ComposeScreen { IdentityScreen(onBackClick = {}, onManageInterfaces = {}, onBleConnectionsClick = {}, onScanQrCode = {}, viewModel = viewModel) }
        val bootStarts = { BootAutostartPolicy.shouldStart(app.context, Intent.ACTION_BOOT_COMPLETED) }
        check(bootStarts())

        ui.waitUntil { ui.shows("Shut down") }
        ui.click("Shut down")
        // The confirmation dialog's button, topmost.
        ui.click("Shut down")
        // Waits for both effects: the boot policy turning off and a shutdown call reaching the
        // backend.
        ui.waitUntil { !bootStarts() && app.named("shutdown").isNotEmpty() }
        ui.click("Restart")
        ui.waitUntil { bootStarts() }
    }

    @Test
    fun theQrLinkCarriesTheKeySoAnotherCopyOfTheAppAddsTheContact() {
        app.answers["getInterfaceStatusChanged"] = { MutableSharedFlow<Unit>() }
        // Any recalled hash yields an identity with that hash and a 64-byte key of sevens, so the
        // QR screen has a key to encode.
        app.answers["recallIdentity"] = { call -> Identity(call.args[0] as ByteArray, ByteArray(64) { 7 }, null) }
        val viewModel = DebugViewModel(
            app.context, app.rnsCore, app.rnsLxmf, app.transportAdmin, app.settings, app.identities, app.configManager, app.interfaces,
            Dispatchers.IO,
        )
        val ui = ComposeScreen { IdentityScreen(onBackClick = {}, onManageInterfaces = {}, onBleConnectionsClick = {}, onScanQrCode = {}, viewModel = viewModel) }
        // The QR code is opened only after the identity has been recalled.
        ui.waitUntil { ui.shows("View QR code") && app.named("recallIdentity").isNotEmpty() }
        ui.click("View QR code")
        ui.click("Share")
        // Share starts a chooser whose wrapped intent carries the link as EXTRA_TEXT, and both
        // non-null reads fail the test if either is missing.
        val link = shadowOf(app.context).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!

        // A fresh ContactsViewModel on the same fixture plays the other copy of the app that
        // receives the link.
        val contacts = ContactsViewModel(app.contacts, app.propagation, ReceivedLocationRepository(app.db.receivedLocationDao()), IdentityResolutionManager(app.contacts, app.conversations, app.rnsCore))
        assertEquals(AddContactResult.Success, runBlocking { contacts.addContactFromInput(link, "") })
    }
}
