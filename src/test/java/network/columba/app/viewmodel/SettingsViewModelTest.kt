/*
 * Checks SettingsViewModel against an AppFixture. A setting changed through the view model must
 * reach the settings store and come back in its state. Turning location sharing off must end every
 * sharing session and disable telemetry. Each test builds its view model with Main swapped for
 * Dispatchers.Unconfined, a backend whose only working member is capabilities, and unimplemented()
 * for one more dependency, so any call to those that the code makes throws.
 */
package network.columba.app.viewmodel

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import network.columba.app.AppFixture
import network.columba.app.rns.api.BackendCapabilities
import network.columba.app.rns.api.RnsBackend
import network.columba.app.runBlocking
import network.columba.app.service.LocationSharingManager
import network.columba.app.service.UpdateChecker
import network.columba.app.util.CrashReportManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsViewModelTest {
    /**
     * Registers an answer for getLocationTelemetryFlow: a fresh MutableSharedFlow, which emits
     * nothing unless something is emitted into it.
     */
    private val app = AppFixture().apply { answers["getLocationTelemetryFlow"] = { MutableSharedFlow<Any>() } }
    /**
     * A real manager shared by the view model and the tests, so sessions started in a test appear
     * in the view model's state.
     */
    private val sharing = LocationSharingManager(app.context, app.rnsLxmf, app.rnsTelemetry, app.db.receivedLocationDao(), app.settings, app.identities, app.scope)

    private fun viewModel(): SettingsViewModel {
        changeMain { Dispatchers.setMain(Dispatchers.Unconfined) }
        // Every RnsBackend member except capabilities throws UnsupportedOperationException;
        // capabilities stays at UNKNOWN.
        val backend = object : RnsBackend by unimplemented() {
            override val capabilities = MutableStateFlow(BackendCapabilities.UNKNOWN)
        }
        return SettingsViewModel(
            app.context, app.settings, app.identities, backend, app.rnsCore, app.rnsLxmf, app.transportAdmin, unimplemented(),
            app.configManager, app.propagation, sharing, app.interfaces, app.telemetry, app.contacts, UpdateChecker(),
            CrashReportManager(app.context), app.notificationHelper,
        )
    }

    @After
    fun close() {
        changeMain { Dispatchers.resetMain() }
        app.close()
    }

    @Test
    fun aSettingChangedThroughTheViewModelIsStoredAndShown() = runBlocking<Unit> {
        val viewModel = viewModel()
        // Waits until loading has finished and the stored auto-select value, which starts true,
        // has appeared in the state.
        val loaded = withTimeout(5_000) { viewModel.state.first { !it.isLoading && it.autoSelectPropagationNode } }
        assertEquals("Ann", loaded.displayName)
        // The running stack's identity comes before the stored one.
        assertEquals("01".repeat(16), loaded.identityHash)

        viewModel.setAutoSelectPropagation(false)

        // Read straight from the store, to show the change was persisted and not only held in the
        // state.
        assertFalse(app.settings.autoSelectPropagationNodeFlow.first())
        withTimeout(5_000) { viewModel.state.first { !it.autoSelectPropagationNode } }
    }

    @Test
    fun turningLocationSharingOffEndsEverySession() = runBlocking<Unit> {
        val viewModel = viewModel()
        // Two sessions, one timed and one with a null duration, so that ending every session
        // covers both kinds.
        sharing.startSharing("aa".repeat(16), "Bo", durationMs = 60_000)
        sharing.startSharing("bb".repeat(16), "Cy", durationMs = null)
        withTimeout(5_000) { viewModel.state.first { it.activeSharingSessions.size == 2 } }

        viewModel.setLocationSharing(false)

        assertEquals(emptyList<Any>(), sharing.activeSessions.value)
        assertFalse(app.settings.locationSharingEnabledFlow.first())
        // Turning sharing off also disables telemetry, not only the setting and the sessions.
        assertFalse(app.telemetry.isEnabled.value)
        withTimeout(5_000) { viewModel.state.first { !it.locationSharingEnabled && it.activeSharingSessions.isEmpty() } }
    }
}
