/*
 * Tests the settings screen and the announce filter screen against a real SettingsViewModel wired
 * from AppFixture parts. Each test waits for the view model to finish loading, clicks cards and
 * switches by their string resources, then checks both the stored setting flow and the view model
 * state. The backend, and one other constructor argument, come from unimplemented(), with only the
 * backend's capabilities given a value. Update checks run against a local HTTP server serving a
 * fixed release list. The filter test stubs shutdown and initialize so Apply can restart the
 * stack.
 */
package network.columba.app.ui.screens

import android.app.Application
import android.content.Context
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import network.columba.app.AppFixture
import network.columba.app.R
import network.columba.app.di.UpdateConfigModule
import network.columba.app.rns.api.BackendCapabilities
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.runBlocking
import network.columba.app.service.LocationSharingManager
import network.columba.app.service.UpdateChecker
import network.columba.app.ui.screens.settings.ComposeTestSupport
import network.columba.app.ui.theme.PresetTheme
import network.columba.app.update.ApkUpdateManager
import network.columba.app.update.HttpsUpdateHttp
import network.columba.app.update.PackageManagerApkInspector
import network.columba.app.util.CrashReportManager
import network.columba.app.viewmodel.AppUpdateViewModel
import network.columba.app.viewmodel.SettingsViewModel
import network.columba.app.viewmodel.unimplemented
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsScreenTest {
    private val app =
        ComposeTestSupport.serveRoomInvalidation().let {
            // Location telemetry is answered with a flow that never emits, set before any view
            // model asks for it.
            AppFixture().apply { answers["getLocationTelemetryFlow"] = { MutableSharedFlow<Any>() } }
        }

    @After
    fun close() = app.close()

    private fun settingsViewModel(): SettingsViewModel {
        // Members are delegated to unimplemented(), and only capabilities is overridden, fixed at
        // UNKNOWN.
        val backend = object : RnsBackend by unimplemented() {
            override val capabilities = MutableStateFlow(BackendCapabilities.UNKNOWN)
        }
        val sharing = LocationSharingManager(app.context, app.rnsLxmf, app.rnsTelemetry, app.db.receivedLocationDao(), app.settings, app.identities, app.scope)
        return SettingsViewModel(
            app.context, app.settings, app.identities, backend, app.rnsCore, app.rnsLxmf, app.transportAdmin, unimplemented(),
            app.configManager, app.propagation, sharing, app.interfaces, app.telemetry, app.contacts, UpdateChecker(),
            CrashReportManager(app.context), app.notificationHelper,
        )
    }

    private fun appUpdateViewModel() =
        AppUpdateViewModel(ApkUpdateManager(UpdateConfigModule.provideUpdateConfig(app.context), HttpsUpdateHttp(), PackageManagerApkInspector(app.context)))

    /** The settings screen with no navigation, once its settings have loaded. */
    private fun settingsScreen(viewModel: SettingsViewModel): ComposeTestSupport =
        ComposeTestSupport { SettingsScreen({}, {}, {}, {}, {}, {}, {}, {}, {}, {}, viewModel, appUpdateViewModel()) }
            .apply { waitUntil { !viewModel.state.value.isLoading } }

    @Test
    fun notificationSwitchIsStoredAndCardsOpenTheInterfacesAndTheIdentityManager() {
        val viewModel = settingsViewModel()
        val opened = mutableListOf<String>()
        // Every navigation callback records a label, so the final list shows exactly which clicks
        // navigated.
        val ui = ComposeTestSupport {
            SettingsScreen(
                onViewStatus = { opened += "status" },
                onBleConnections = { opened += "ble" },
                onNavigateToInterfaces = { opened += "interfaces" },
                onNavigateToNotifications = { opened += "notifications" },
                onNavigateToThemes = { opened += "themes" },
                onNavigateToPropagationNodes = { opened += "relays" },
                onNavigateToBlockedUsers = { opened += "blocked" },
                onNavigateToAnnounceFilter = { opened += "filter" },
                onNavigateToMyIdentity = { opened += "identity" },
                onNavigateToIdentityManager = { opened += "identity manager" },
                viewModel = viewModel,
                appUpdateViewModel = appUpdateViewModel(),
            )
        }
        ui.waitUntil { !viewModel.state.value.isLoading }

        // Notifications start on, so one toggle must leave both the stored flow and the state
        // false.
        ui.toggle(app.context.getString(R.string.settings_notif_card_title))
        ui.waitUntil { runBlocking { !app.settings.notificationsEnabledFlow.first() } && !viewModel.state.value.notificationsEnabled }

        // The interface list is the network card's body, shown once the card is expanded.
        ui.click(app.context.getString(R.string.settings_network_title))
        ui.click(app.context.getString(R.string.settings_network_manage_interfaces))
        ui.click(app.context.getString(R.string.about_identity))
        ui.click(app.context.getString(R.string.identity_manager_title))
        // Title clicks only expand cards, so just the two entries inside them appear, in click
        // order.
        assertEquals(listOf("interfaces", "identity manager"), opened)
    }

    @Test
    fun privacyCardSwitchesAreStoredAndItsLinkOpensBlockedUsers() {
        val viewModel = settingsViewModel()
        val opened = mutableListOf<String>()
        val ui = ComposeTestSupport {
            // The positional callbacks follow the named order above: the seventh,
            // onNavigateToBlockedUsers, records blocked.
            SettingsScreen({}, {}, {}, {}, {}, {}, { opened += "blocked" }, {}, {}, {}, viewModel, appUpdateViewModel())
        }
        ui.waitUntil { !viewModel.state.value.isLoading }

        // The privacy card is expanded first so its switches and link can be clicked.
        ui.click(app.context.getString(R.string.settings_privacy_title))
        ui.click(app.context.getString(R.string.settings_privacy_messages_contacts_only))
        // The contacts-only messages switch is stored as blocking unknown senders.
        ui.waitUntil { runBlocking { app.settings.blockUnknownSendersFlow.first() } && viewModel.state.value.blockUnknownSenders }
        ui.click(app.context.getString(R.string.settings_threads_title))
        ui.waitUntil { runBlocking { app.settings.threadsEnabledFlow.first() } && viewModel.state.value.threadsEnabled }
        ui.click(app.context.getString(R.string.settings_privacy_blocked_users))
        assertEquals(listOf("blocked"), opened)
    }

    @Test
    fun aBuiltInThemeIsAppliedFromTheThemeCard() {
        val viewModel = settingsViewModel()
        val ui = settingsScreen(viewModel)

        ui.click(app.context.getString(R.string.settings_theme_title))
        // The theme chip is found by the preset's identifier text.
        ui.click(PresetTheme.OCEAN.identifier)
        ui.waitUntil { runBlocking { app.settings.themeFlow.first() } == PresetTheme.OCEAN && viewModel.state.value.selectedTheme == PresetTheme.OCEAN }
    }

    @Test
    fun aboutCardChecksTheReleaseListWithPrereleasesOnceSwitchedOn() {
        // Two releases: a prerelease tagged v2.6.0-rc1 with a link, and a stable v2.4.0 without
        // one.
        val releases = """[{"tag_name":"v2.6.0-rc1","prerelease":true,"html_url":"https://x/rc"},{"tag_name":"v2.4.0","prerelease":false}]"""
        // Port 0 lets the system choose a free port, which is read back later from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/releases") { exchange ->
            exchange.sendResponseHeaders(200, releases.length.toLong())
            exchange.responseBody.use { it.write(releases.toByteArray()) }
        }
        server.start()
        val viewModel = settingsViewModel()
        val ui = settingsScreen(viewModel)
        val check = app.context.getString(R.string.about_check_for_updates)

        // This build names no release list.
        ui.click(app.context.getString(R.string.about_title))
        ui.click(check)
        // Nothing in the update preferences names a release list yet, so the check reports it as
        // not configured.
        ui.waitUntil { ui.shows(app.context.getString(R.string.apk_update_not_configured)) }

        // commit writes synchronously, so the next check already sees the local URL.
        app.context.getSharedPreferences(SettingsViewModel.UPDATE_PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(SettingsViewModel.KEY_RELEASES_URL, "http://127.0.0.1:${server.address.port}/releases").commit()
        ui.click(check)
        // With prereleases excluded, only the stable v2.4.0 counts, and the screen must report the
        // app as up to date.
        ui.waitUntil { ui.shows(app.context.getString(R.string.about_up_to_date)) }
        ui.click(app.context.getString(R.string.about_include_prereleases))
        ui.waitUntil { runBlocking { app.settings.includePrereleaseUpdatesFlow.first() } && viewModel.state.value.includePrereleaseUpdates }
        ui.click(check)
        // Once prereleases count, the rc is offered with its tag shown without the leading v,
        // together with its html_url.
        ui.waitUntil { ui.shows("${app.context.getString(R.string.about_update_available)}: 2.6.0-rc1") && ui.shows("https://x/rc") }
        server.stop(0)
    }

    @Test
    fun announceFilterEditIsStoredAndApplyRestartsTheStackWithIt() {
        // Both calls succeed, so Apply can restart the stack and the config passed to initialize
        // can be read.
        app.answers["shutdown"] = { Result.success(Unit) }
        app.answers["initialize"] = { Result.success(Unit) }
        val viewModel = settingsViewModel()
        val ui = ComposeTestSupport { AnnounceFilterScreen(onBackClick = {}, viewModel = viewModel) }
        ui.waitUntil { !viewModel.state.value.isLoading }
        val apply = app.context.getString(R.string.settings_announce_filter_action_apply)
        // Apply stays hidden until a filter differs from what the stack is running.
        assertFalse(ui.shows(apply))

        // Call announces no longer pass: stored at once, taken by the stack only on Apply.
        ui.click(app.context.getString(R.string.settings_announce_filter_allow_calls))
        ui.waitUntil { ui.shows(apply) }
        // The switch is already stored as off while Apply is still pending.
        assertFalse(runBlocking { app.settings.announceFilterAllowCallsFlow.first() })
        ui.click(apply)
        ui.waitUntil { !ui.shows(apply) }
        // The config from the last initialize call is what the restart handed to the stack.
        val config = app.named("initialize").last().args[0] as ReticulumConfig
        // Only calls are turned off: the filter stays enabled, and discovery announces still pass.
        assertTrue(config.announceFilterEnabled && !config.announceFilterAllowCalls && config.announceFilterAllowDiscovery)
    }
}
