package network.columba.app.ui.screens

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.runBlocking
import network.columba.app.AppFixture
import network.columba.app.data.repository.BleStatusRepository
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.ui.screens.interfaces.ComposeTestSupport
import network.columba.app.viewmodel.InterfaceManagementViewModel
import network.columba.app.viewmodel.TcpClientWizardViewModel
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.solvivio.lxst.core.CallCoordinator

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InterfaceScreensTest {
    @get:Rule val folder = TemporaryFolder()

    init {
        ComposeTestSupport.bindRoomInvalidation()
    }

    private val fixture = AppFixture()
    private val backend = ChaquopyRnsBackend(fixture.context, CallCoordinator())

    @After
    fun tearDown() {
        runBlocking { backend.core.shutdown() }
        fixture.close()
    }

    @Test
    fun aTcpClientAddedThroughTheWizardShowsInTheListWithItsStats() {
        runBlocking { backend.core.initialize(ReticulumConfig(storagePath = folder.root.path, enabledInterfaces = emptyList(), displayName = "me")).getOrThrow() }
        val saved = mutableStateOf(false)
        val wizard = TcpClientWizardViewModel(fixture.interfaces, fixture.configManager)
        val management by lazy {
            InterfaceManagementViewModel(
                fixture.interfaces, fixture.configManager, BleStatusRepository(fixture.context, backend.transportAdmin),
                backend.transportAdmin, fixture.transportObserver, backend,
            )
        }
        val ui =
            ComposeTestSupport {
                if (!saved.value) {
                    TcpClientWizardScreen(onBackClick = {}, onComplete = { saved.value = true }, viewModel = wizard)
                } else {
                    InterfaceManagementScreen({}, {}, {}, {}, {}, viewModel = management)
                }
            }
        ui.click("Custom")
        ui.click("Next")
        ui.type("Interface name", "Home hub")
        ui.type("Target host", "10.0.0.5")
        ui.type("Target port", "4242")
        ui.click("Save")
        ui.waitFor { saved.value && ui.hasText("Home hub") }
        assertTrue(ui.texts().toString(), ui.hasText("TCP client · 10.0.0.5:4242"))
        ui.click("Apply changes")
        // The stand-in stack configures the interface without opening a socket: offline, no traffic.
        ui.waitFor { ui.hasText("Offline") }
        assertTrue(ui.texts().toString(), ui.hasText("Received: 0 B"))
    }
}
