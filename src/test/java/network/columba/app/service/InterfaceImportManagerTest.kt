/*
 * Checks how imported interfaces are handled, depending on whether the backend reports hot reload.
 * The fake backend answers only `getCapabilities`, from a flow the test can change, and records
 * every other call. With hot reload on, an import is applied live through a single
 * `reloadInterfaces` call. With it off, the import is stored and its enabled rows wait as pending
 * in the config manager.
 */
package network.columba.app.service

import android.app.Application
import kotlinx.coroutines.flow.MutableStateFlow
import network.columba.app.AppFixture
import network.columba.app.recording
import network.columba.app.rns.api.BackendCapabilities
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.api.model.NetworkRestriction
import network.columba.app.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InterfaceImportManagerTest {
    private val app = AppFixture()
    private val capabilities = MutableStateFlow(BackendCapabilities.UNKNOWN)
    /**
     * Returns the capabilities flow for `getCapabilities` and null for every other method; the
     * fixture records each call.
     */
    private val backend = recording<RnsBackend> { if (it.name == "getCapabilities") capabilities else null }
    private val manager = InterfaceImportManager(app.interfaces, backend, app.transportAdmin, app.transportObserver, app.configManager)
    /**
     * Template interface with no network restriction; the imports below are copies of it with a
     * new name, restriction or enabled flag.
     */
    private val hub = InterfaceConfig.TCPClient("Hub", true, "hub.example.org", 4242, mode = "full", networkRestriction = NetworkRestriction.ANY)

    @After
    fun close() = app.close()

    @Test
    fun importedInterfacesReachTheRunningTransportOrWaitAsPending() = runBlocking {
        // Switches on only the hot-reload flag, leaving every other capability at its unknown
        // default.
        capabilities.value = BackendCapabilities.UNKNOWN.copy(interfaces = BackendCapabilities.UNKNOWN.interfaces.copy(hotReloadInterfaces = true))
        // Imports Hub, allowed on any network, and Home, restricted to Wi-Fi.
        val live = manager.importInterfaces(listOf(hub, hub.copy(name = "Home", networkRestriction = NetworkRestriction.WIFI_ONLY)))
        assertEquals(true, live.appliedLive)
        // The whole enabled set that this network allows is reloaded, the seeded interface too.
        @Suppress("UNCHECKED_CAST")
        val reloaded = app.named("reloadInterfaces").single().args.single() as List<InterfaceConfig>
        // Home is missing from the reloaded list even though it was just imported.
        assertEquals(listOf("Auto Discovery", "Hub"), reloaded.map { it.name })

        // Back to unknown capabilities, so the next import cannot be applied live.
        capabilities.value = BackendCapabilities.UNKNOWN
        // The second copy is disabled, so only "Later" should become pending.
        val later = manager.importInterfaces(listOf(hub.copy(name = "Later"), hub.copy(name = "Off", enabled = false)))
        assertEquals(false, later.appliedLive)
        // Only the first inserted id is pending; the disabled "Off" row is not.
        assertEquals(setOf(later.insertedIds.first()), app.configManager.pendingInterfaceIds.value)
        // Still one reload call: the second import did not reach the backend.
        assertEquals(1, app.named("reloadInterfaces").size)
    }
}
