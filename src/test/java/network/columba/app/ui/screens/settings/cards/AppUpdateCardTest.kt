/*
 * Tests the update card end to end in Robolectric. A real ApkUpdateManager built from the app's
 * own update config feeds an AppUpdateViewModel, and ComposeTestSupport shows the card. A click on
 * the check button must end in the not-configured message.
 */
package network.columba.app.ui.screens.settings.cards

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import network.columba.app.R
import network.columba.app.di.UpdateConfigModule
import network.columba.app.ui.screens.settings.ComposeTestSupport
import network.columba.app.update.ApkUpdateManager
import network.columba.app.update.HttpsUpdateHttp
import network.columba.app.update.PackageManagerApkInspector
import network.columba.app.viewmodel.AppUpdateViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppUpdateCardTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun updateCheckWithoutAManifestUrlReportsNotConfigured() {
        // The config comes from the same provider the app uses, so the test build's settings
        // decide the outcome. ApkUpdateManagerTest expects NotConfigured from this config.
        val manager = ApkUpdateManager(UpdateConfigModule.provideUpdateConfig(context), HttpsUpdateHttp(), PackageManagerApkInspector(context))
        val ui = ComposeTestSupport { AppUpdateCard(viewModel = AppUpdateViewModel(manager)) }
        ui.click(context.getString(R.string.apk_update_check))
        // The result arrives asynchronously, so the test polls with waitUntil instead of asserting
        // right after the click.
        ui.waitUntil { ui.shows(context.getString(R.string.apk_update_not_configured)) }
    }
}
