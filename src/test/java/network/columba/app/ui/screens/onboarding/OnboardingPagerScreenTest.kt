/*
 * Walks the onboarding pager and checks that the name typed on the identity page becomes the
 * active identity's display name, with its key stored and onboarding marked complete. Identity
 * creation is answered by the core of a ChaquopyRnsBackend on the fixture's context, reached
 * through the fixture's answers map. The fixture's existing identity is deleted first, so the one
 * the pager creates becomes the active identity.
 */
package network.columba.app.ui.screens.onboarding

import android.app.Application
import kotlinx.coroutines.flow.first
import network.columba.app.AppFixture
import network.columba.app.repository.SettingsRepository
import network.columba.app.repository.dataStore
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.runBlocking
import network.columba.app.ui.screens.onboarding.ComposeTestSupport.click
import network.columba.app.ui.screens.onboarding.ComposeTestSupport.settle
import network.columba.app.ui.screens.onboarding.ComposeTestSupport.type
import network.columba.app.util.CrashReportManager
import network.columba.app.viewmodel.OnboardingViewModel
import network.columba.stubs.devices.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.solvivio.lxst.core.CallCoordinator

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingPagerScreenTest {
    @Test
    fun walkingThePagesStoresTheNameAndCreatesTheIdentity() {
        // Installed before any identity key is created or read.
        AndroidKeyStoreStandIn.install()
        // Must run before AppFixture opens its database.
        ComposeTestSupport.serveRoomInvalidation()
        val app = AppFixture()
        val core = ChaquopyRnsBackend(app.context, CallCoordinator()).core
        // Forwards the typed name, argument 0, to the backend core.
        app.answers["createIdentityWithName"] = { call -> runBlocking { core.createIdentityWithName(call.args[0] as String) } }
        // getOrThrow fails the test right away if the deletion fails.
        runBlocking { app.identities.deleteIdentity("ab".repeat(16)).getOrThrow() }
        val viewModel =
            OnboardingViewModel(app.settings, app.identities, app.interfaces, app.configManager, CrashReportManager(app.context), app.notificationHelper)
        var completed = false
        ComposeTestSupport.show {
            OnboardingPagerScreen(onComplete = { completed = true }, onRestoreIdentity = {}, onShowQrCode = {}, viewModel = viewModel)
        }

        click("Get started")
        type("Identity", "Bo")
        repeat(5) { click("Continue") } // identity, connectivity, permissions, crash reporting, complete
        // Continues until onComplete has run.
        settle { completed }

        val identity = runBlocking { app.identities.getActiveIdentitySync() }!!
        assertEquals("Bo", identity.displayName)
        // Identity creation was requested exactly once, with the typed name.
        assertEquals(listOf("Bo"), app.named("createIdentityWithName").single().args)
        // The new identity's key must decrypt through the fixture's key provider.
        assertTrue(runBlocking { app.keyProvider.getDecryptedKey(identity.identityHash) }.isSuccess)
        assertTrue(runBlocking { app.context.dataStore.data.first()[SettingsRepository.PreferencesKeys.HAS_COMPLETED_ONBOARDING] } == true)
    }
}
