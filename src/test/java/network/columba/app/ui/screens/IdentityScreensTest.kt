/*
 * Shows the identity screens on Robolectric over a real IdentityManagerViewModel. Identity
 * creation and file import go through a real Python-backed core. Recalling an identity is answered
 * with a fixed 32-byte key. Each test waits until the active identity "Ann" shows, then checks the
 * hashes and QR dialog, or the error shown for an import key that cannot be Base32.
 */
package network.columba.app.ui.screens

import android.app.Application
import androidx.compose.runtime.Composable
import network.columba.app.AppFixture
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.runBlocking
import network.columba.app.ui.screens.onboarding.ComposeTestSupport
import network.columba.app.ui.screens.onboarding.ComposeTestSupport.click
import network.columba.app.ui.screens.onboarding.ComposeTestSupport.settle
import network.columba.app.ui.screens.onboarding.ComposeTestSupport.shows
import network.columba.app.ui.screens.onboarding.ComposeTestSupport.type
import network.columba.app.viewmodel.IdentityManagerViewModel
import network.columba.stubs.devices.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.solvivio.lxst.core.CallCoordinator

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IdentityScreensTest {
    /**
     * Room invalidation and the key store are installed before the fixture, which then builds its
     * key provider and database over them.
     */
    private val app = ComposeTestSupport.serveRoomInvalidation().let { AndroidKeyStoreStandIn.install() }.let { AppFixture() }
    private val ann = "ab".repeat(16)

    init {
        val core = ChaquopyRnsBackend(app.context, CallCoordinator()).core
        app.answers["createIdentityWithName"] = { call -> runBlocking { core.createIdentityWithName(call.args[0] as String) } }
        // Any recalled hash gets back an identity with that hash and a 32-byte key of all 7s.
        app.answers["recallIdentity"] = { call -> Identity(call.args[0] as ByteArray, ByteArray(32) { 7 }, null) }
        app.answers["importIdentityFile"] = { call -> runBlocking { core.importIdentityFile(call.args[0] as ByteArray, call.args[1] as String) } }
    }

    @After
    fun close() = app.close()

    private fun show(content: @Composable (IdentityManagerViewModel) -> Unit) {
        val viewModel = IdentityManagerViewModel(app.context, app.identities, app.keyProvider, app.rnsCore, app.configManager)
        ComposeTestSupport.show { content(viewModel) }
        // Waits for the active identity's name, so each test starts from a loaded view model.
        settle { shows("Ann") }
    }

    @Test
    fun myIdentityShowsItsHashesAndQrCode() {
        show { MyIdentityScreen(onBackClick = {}, viewModel = it) }
        settle { shows(ann) && shows("cd".repeat(16)) }
        click("View QR")
        settle { shows("Share your identity") }
    }

    @Test
    fun theManagerShowsItsMessages() {
        // "!!" holds no Base32 characters, so importing it is expected to fail with the Base32
        // error message.
        show { IdentityManagerScreen(onBackClick = {}, initialImportText = "!!", viewModel = it) }
        type("Display name", "Bob")
        click("Import")
        settle { shows("Invalid Base32 key") }
    }
}
