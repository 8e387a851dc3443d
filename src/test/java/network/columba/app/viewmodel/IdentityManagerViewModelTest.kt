/*
 * Robolectric tests of IdentityManagerViewModel on an AppFixture. app.answers maps stack method
 * names to handlers, and app.named returns the recorded calls. The first test sends identity
 * creation and import to a real Chaquopy core so that keys are genuine, while initialize and
 * recallIdentity are answered directly. The second test shows MyIdentityScreen and checks the key
 * recalled by destination hash. The local step helper resets the UI state, runs one action and
 * settles until a predicate on the new state holds, so each check sees only its own action's
 * outcome.
 */
package network.columba.app.viewmodel

import android.app.Application
import java.io.File
import network.columba.app.AppFixture
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.api.util.toHex
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.runBlocking
import network.columba.app.ui.screens.MyIdentityScreen
import network.columba.app.ui.screens.onboarding.ComposeTestSupport
import network.columba.app.ui.screens.onboarding.ComposeTestSupport.settle
import network.columba.app.ui.screens.onboarding.ComposeTestSupport.shows
import network.columba.app.viewmodel.IdentityManagerViewModel.Companion.base32Decode
import network.columba.stubs.devices.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.solvivio.lxst.core.CallCoordinator

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IdentityManagerViewModelTest {
    /**
     * Runs ComposeTestSupport.serveRoomInvalidation and then AndroidKeyStoreStandIn.install before
     * the AppFixture is built. The let chain only fixes this order.
     */
    private val app = ComposeTestSupport.serveRoomInvalidation().let { AndroidKeyStoreStandIn.install() }.let { AppFixture() }

    @After
    fun close() = app.close()

    @Test
    fun aSecondIdentityIsCreatedSwitchedToDeletedAndImportedBackFromItsExportedKey() {
        val core = ChaquopyRnsBackend(app.context, CallCoordinator()).core
        // Arguments are read by position: the name for creation, and the bytes and display name
        // for import.
        app.answers["createIdentityWithName"] = { call -> runBlocking { core.createIdentityWithName(call.args[0] as String) } }
        app.answers["importIdentityFile"] = { call -> runBlocking { core.importIdentityFile(call.args[0] as ByteArray, call.args[1] as String) } }
        app.answers["initialize"] = { Result.success(Unit) }
        // Answers any recall with an identity made from the requested bytes and a new 32-byte
        // array.
        app.answers["recallIdentity"] = { call -> Identity(call.args[0] as ByteArray, ByteArray(32), null) }
        val vm = IdentityManagerViewModel(app.context, app.identities, app.keyProvider, app.rnsCore, app.configManager)
        // Resets first, so done cannot be satisfied by a state left over from the previous step.
        fun step(action: () -> Unit, done: (IdentityManagerUiState) -> Boolean) {
            vm.resetUiState()
            action()
            settle { done(vm.uiState.value) }
        }
        // Hash of the identity the fixture already holds. After Bob is deleted, it is the only one
        // left.
        val ann = "ab".repeat(16)

        step({ vm.createNewIdentity("Bob") }) { it is IdentityManagerUiState.Success }
        val bob = vm.identities.value.single { it.displayName == "Bob" }
        step({ vm.exportIdentityText(bob.identityHash) }) { it is IdentityManagerUiState.ExportTextReady }
        // Base32 text of Bob's key. It is used both to check the restart config and to import Bob
        // back.
        val key = (vm.uiState.value as IdentityManagerUiState.ExportTextReady).base32String

        // Switching restarts the stack with Bob's key; the active identity cannot be deleted.
        step({ vm.switchToIdentity(bob.identityHash) }) { it is IdentityManagerUiState.Success }
        settle { vm.activeIdentity.value?.identityHash == bob.identityHash }
        // The last initialize call must carry Bob's decoded key as the delivery identity key.
        assertArrayEquals(base32Decode(key), (app.named("initialize").last().args[0] as ReticulumConfig).deliveryIdentityKey)
        step({ vm.deleteIdentity(bob.identityHash) }) { it is IdentityManagerUiState.Error }

        // Switching away from Bob makes him deletable. The delete then waits for Idle and for the
        // list to hold only ann.
        step({ vm.switchToIdentity(ann) }) { it is IdentityManagerUiState.Success }
        step({ vm.deleteIdentity(bob.identityHash) }) { it is IdentityManagerUiState.Idle && vm.identities.value.map { i -> i.identityHash } == listOf(ann) }
        // Deleting the identity also removes its file.
        assertFalse(File(bob.filePath).exists())

        step({ vm.importIdentityFromText(key, "Bob again") }) { it is IdentityManagerUiState.Success }
        // Import restores the same identity hash under the new display name.
        settle { vm.identities.value.any { it.identityHash == bob.identityHash && it.displayName == "Bob again" } }
    }

    @Test
    fun myIdentityShowsThePublicKeyThatTheStackRecallsByTheDestinationHash() {
        // 64 bytes, each 9; the screen must show this key as hex.
        val key = ByteArray(64) { 9 }
        // As RNS recalls: by a destination hash (Ann's is "cd…"), not by an identity hash.
        app.answers["recallIdentity"] = { call -> Identity(ByteArray(16), key, null).takeIf { (call.args[0] as ByteArray).toHex() == "cd".repeat(16) } }
        val vm = IdentityManagerViewModel(app.context, app.identities, app.keyProvider, app.rnsCore, app.configManager)
        ComposeTestSupport.show { MyIdentityScreen(onBackClick = {}, viewModel = vm) }
        settle { shows(key.toHex()) }
    }
}
