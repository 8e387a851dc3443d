/*
 * Checks the notification settings screen against a real NotificationSettingsViewModel on the
 * fixture's settings. Turning on heard-announce notifications must both store the switch and
 * enable the announce filters. The direct-only filter, on by default, must be stored as off once
 * clicked.
 */
package network.columba.app.ui.screens

import android.app.Application
import network.columba.app.AppFixture
import network.columba.app.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import network.columba.app.ui.screens.settings.ComposeTestSupport
import network.columba.app.viewmodel.NotificationSettingsViewModel
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationSettingsScreenTest {
    /**
     * Init blocks and property initializers run in source order, so room invalidation is served
     * before AppFixture is built.
     */
    init {
        ComposeTestSupport.serveRoomInvalidation()
    }

    private val app = AppFixture()

    @After
    fun close() = app.close()

    @Test
    fun typeSwitchIsStoredAndAnnounceFiltersWaitForAnnounceNotifications() {
        val ui = ComposeTestSupport { NotificationSettingsScreen(onBackClick = {}, viewModel = NotificationSettingsViewModel(app.settings, app.notificationHelper)) }
        val settings = app.settings
        // Waiting for the heard-announce label ensures the screen has rendered before its controls
        // are read.
        ui.waitUntil { ui.shows(app.context.getString(R.string.settings_notif_type_heard_announce)) }
        val directOnly = app.context.getString(R.string.settings_notif_type_direct_only)
        // The announce filters wait until announces notify at all.
        assertFalse(ui.enabled(directOnly))
        ui.click(app.context.getString(R.string.settings_notif_type_heard_announce))
        ui.waitUntil { ui.enabled(directOnly) }
        // The first flow value is read only after the filter became enabled, so the write has
        // already landed.
        assertTrue(runBlocking { settings.notificationHeardAnnounceFlow.first() })
        // Direct only is on until it is turned off.
        ui.click(directOnly)
        ui.waitUntil { runBlocking { !settings.notificationAnnounceDirectOnlyFlow.first() } }
    }
}
