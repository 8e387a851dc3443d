/*
 * Tests that OnboardingViewModel saves each choice in the settings repository as it is made and
 * shows it in its state. Main is set to Unconfined inside the test and reset after it, so the view
 * model's coroutines run straight in the calling thread.
 */
package network.columba.app.viewmodel

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import network.columba.app.AppFixture
import network.columba.app.data.model.NotificationPrivacyLevel
import network.columba.app.runBlocking
import network.columba.app.util.CrashReportManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingViewModelTest {
    @After
    fun resetMain() = changeMain { Dispatchers.resetMain() }

    @Test
    fun choicesOnThePagesAreStoredAsMade() = runBlocking {
        // Set before the fixture and the view model are created.
        changeMain { Dispatchers.setMain(Dispatchers.Unconfined) }
        val app = AppFixture()
        val viewModel =
            OnboardingViewModel(
                app.settings, app.identities, app.interfaces, app.configManager, CrashReportManager(app.context), app.notificationHelper,
            )
        viewModel.updateDisplayName("Bo")
        viewModel.setCrashReportingEnabled(true)
        viewModel.setNotificationPrivacyLevel(NotificationPrivacyLevel.NAME_ONLY)

        // The writes are asynchronous, so both stored values are awaited, within 5 seconds, before
        // the state is checked.
        withTimeout(5_000) {
            app.settings.crashReportingConsentFlow.first { it }
            app.settings.notificationPrivacyLevelFlow.first { it == NotificationPrivacyLevel.NAME_ONLY }
        }
        // The state holds the display name "Bo", crash reporting consent true and NAME_ONLY.
        assertEquals(OnboardingViewModel.State("Bo", true, NotificationPrivacyLevel.NAME_ONLY), viewModel.state.value)
    }
}
