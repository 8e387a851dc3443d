/*
 * Exercises the interface management screen, the TCP client wizard and the config import dialog on
 * Robolectric. Most tests run against a real Python-backed RNS core started in a temporary folder
 * with no interfaces enabled. They check that applied changes reach the written config file and
 * the stack's per-interface stats. One test instead uses the fixture's recorded transport admin,
 * whose reload answer flips a switch mid-apply. Each test gets a fresh backend, and the core is
 * shut down before the fixture closes.
 */
package network.columba.app.ui.screens

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import network.columba.app.AppFixture
import network.columba.app.data.repository.BleStatusRepository
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.runBlocking
import network.columba.app.service.InterfaceImportManager
import network.columba.app.ui.ComposeScreen
import network.columba.app.ui.screens.interfaces.ComposeTestSupport
import network.columba.app.viewmodel.InterfaceImportViewModel
import network.columba.app.viewmodel.InterfaceManagementViewModel
import network.columba.app.viewmodel.TcpClientWizardViewModel
import org.junit.After
import org.junit.Assert.assertEquals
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
    /**
     * A real backend per test instance. Only tests that call start() initialize its core.
     */
    private val backend = ChaquopyRnsBackend(fixture.context, CallCoordinator())

    @After
    fun tearDown() {
        // The core is shut down before the fixture closes.
        runBlocking { backend.core.shutdown() }
        fixture.close()
    }

    /**
     * The temporary folder is the storage path, so the stack writes its config file there.
     * getOrThrow fails the test at once if initialization fails.
     */
    private fun start() = runBlocking { backend.core.initialize(ReticulumConfig(storagePath = folder.root.path, enabledInterfaces = emptyList(), displayName = "me")).getOrThrow() }

    /**
     * The transport admin defaults to the real backend's. The last test passes the fixture's
     * recorded one so it can script the reload.
     */
    private fun management(transportAdmin: RnsTransportAdmin = backend.transportAdmin) =
        InterfaceManagementViewModel(
            fixture.interfaces, fixture.configManager, BleStatusRepository(fixture.context, transportAdmin),
            transportAdmin, fixture.transportObserver, backend,
        )

    private fun importer() =
        InterfaceImportViewModel(fixture.interfaces, InterfaceImportManager(fixture.interfaces, backend, backend.transportAdmin, fixture.transportObserver, fixture.configManager))

    private fun managementScreen(viewModel: InterfaceManagementViewModel = management()) =
        ComposeScreen { InterfaceManagementScreen({}, {}, {}, {}, {}, viewModel = viewModel, importViewModel = importer()) }

    @Test
    fun aTcpClientAddedThroughTheWizardShowsInTheListWithItsStats() {
        start()
        val saved = mutableStateOf(false)
        val wizard = TcpClientWizardViewModel(fixture.interfaces, fixture.configManager)
        // Lazy, so the management view model is first built when the list composes, after the
        // wizard has saved the new interface.
        val management by lazy { management() }
        val ui =
            ComposeTestSupport {
                if (!saved.value) {
                    TcpClientWizardScreen(onBackClick = {}, onComplete = { saved.value = true }, viewModel = wizard)
                } else {
                    InterfaceManagementScreen({}, {}, {}, {}, {}, viewModel = management, importViewModel = importer())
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

    @Test
    // Tall enough that every row of the list is composed.
    @Config(qualifiers = "w411dp-h1600dp")
    fun autoTcpServerAndBleInterfacesAreAddedThroughTheTypePickerAndApplied() {
        start()
        val ui = managementScreen()
        listOf("Auto" to "Home LAN", "TCP server" to "Hub", "BLE" to "Mesh").forEach { (type, name) ->
            ui.click("Add interface")
            ui.click(type)
            ui.type("Name", name)
            // Only the TCP server form needs a listen port. The other two types are added with a
            // name alone.
            if (type == "TCP server") ui.type("Listen port", "4965")
            ui.click("Add")
            ui.waitUntil { ui.shows(name) }
        }
        ui.click("Apply changes")
        // Mesh is the last interface added. The wait ends once the stack reports stats for it,
        // after which the written config is read.
        ui.waitUntil { runBlocking { backend.transportAdmin.getInterfaceStats("Mesh") }.isNotEmpty() }
        val config = File(folder.root, "config").readText()
        // Each entry checks one interface in the config: the section name of the Auto one, the TCP
        // server's port and the BLE type.
        listOf("[[Home LAN]]", "listen_port = 4965", "type = AndroidBLE").forEach { assertTrue(config, it in config) }
        assertTrue(runBlocking { backend.transportAdmin.getInterfaceStats("Hub") }.isNotEmpty())
    }

    @Test
    fun aPastedConfigIsImportedFromTheImportDialog() {
        start()
        val ui = managementScreen()
        ui.click("Interface config import")
        // One UDP interface section, which the dialog is expected to report as a single found
        // interface.
        ui.type("Field", "[[Lan]]\n  type = UDPInterface\n  listen_port = 4242\n")
        ui.waitUntil { ui.shows("Found one") }
        ui.click("Add one")
        ui.waitUntil { ui.shows("Lan") && !ui.shows("Found one") }
        assertTrue(runBlocking { backend.transportAdmin.getInterfaceStats("Lan") }.isNotEmpty())
    }

    @Test
    fun aSwitchFlippedWhileChangesApplyStaysToBeApplied() {
        // Waits for the first non-empty emission and takes its only entry. The test fails if more
        // than one interface is stored.
        val auto = runBlocking { fixture.interfaces.getAllStoredInterfaces().first { it.isNotEmpty() }.single() }
        fixture.configManager.setPendingChanges(true, auto.id)
        // The status-change flow never emits, so only the apply path changes the state during this
        // test.
        fixture.answers["getInterfaceStatusChanged"] = { MutableSharedFlow<Unit>() }
        // The switch is flipped (saved and marked, as toggleInterface does) while the stack reloads.
        fixture.answers["reloadInterfaces"] = {
            runBlocking { fixture.interfaces.setInterfaceEnabled(auto.id, false) }
            fixture.configManager.setPendingChanges(true, auto.id)
        }
        // The recorded transport admin, so the reloadInterfaces answer above runs in place of a
        // real stack reload.
        val management = management(fixture.transportAdmin)
        val ui = managementScreen(management)
        ui.click("Apply changes")
        ui.waitUntil { fixture.named("reloadInterfaces").isNotEmpty() && !management.state.value.isApplying }
        // The change made during the reload must stay pending after applying ends, and not be
        // cleared with the changes that were applied.
        assertEquals(setOf(auto.id), fixture.configManager.pendingInterfaceIds.value)
    }
}
