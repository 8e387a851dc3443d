/*
 * Runs the discovered-interfaces screen on Robolectric with one discovered interface served by the
 * fixture's recorded backend. discoveredWith loads that interface into a real view model before
 * any UI composes. The first test checks that a TCP server's "Add to config" fills a prefill,
 * which swaps the screen for the TCP client wizard. The second checks that a LoRa bandwidth is
 * shown and copied with its fractional part.
 */
package network.columba.app.ui.screens

import android.app.Application
import android.content.ClipboardManager
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import java.time.Instant
import network.columba.app.AppFixture
import network.columba.app.recording
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.api.model.DiscoveredInterface
import network.columba.app.ui.screens.interfaces.ComposeTestSupport
import network.columba.app.viewmodel.DiscoveredInterfacesViewModel
import network.columba.app.viewmodel.TcpClientWizardViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// Tall enough that the interface card below the discovery settings is composed.
@Config(application = Application::class, qualifiers = "w411dp-h1600dp")
class DiscoveredInterfaceWizardTest {
    init {
        ComposeTestSupport.bindRoomInvalidation()
    }

    private val fixture = AppFixture()

    @After
    fun tearDown() = fixture.close()

    /** The discovered-interfaces view model, loaded with [iface] before the screen draws. */
    private fun discoveredWith(iface: DiscoveredInterface): DiscoveredInterfacesViewModel {
        // These answers replace any earlier entries of the same name. They cover each backend call
        // the view model makes while loading: the list, autoconnected endpoints, discovery state
        // and the core.
        fixture.answers += mapOf(
            "getDiscoveredInterfaces" to { listOf(iface) },
            "getAutoconnectedEndpoints" to { emptySet<String>() },
            "isDiscoveryEnabled" to { true },
            "getCore" to { fixture.rnsCore },
        )
        val discovered =
            DiscoveredInterfacesViewModel(fixture.transportAdmin, fixture.settings, fixture.interfaces, recording<RnsBackend> { fixture.answers[it.name]?.invoke(it) }, fixture.configManager)
        // Loaded before the screen draws: lazy rows that arrive later are not laid out here.
        val deadline = Instant.now().toEpochMilli() + 30_000
        // Polls for up to 30 seconds. Each pass idles the main looper to run posted work, then
        // sleeps 10 ms so background loading can finish. If the deadline passes, the view model is
        // returned still empty and the screen assertions fail.
        while (discovered.state.value.interfaces.isEmpty() && Instant.now().toEpochMilli() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return discovered
    }

    @Test
    fun aDiscoveredTcpServerOpensTheTcpClientWizardPrefilled() {
        val discovered = discoveredWith(DiscoveredInterface("Berlin hub", "TCPServerInterface", "10.0.0.9", 4965, null, null, 0, 0, 0, 0, "", "", 1, 0))
        val prefill = mutableStateOf<TcpClientPrefill?>(null)
        val ui =
            ComposeTestSupport {
                // A single composable switches on the prefill state. It shows the discovered list
                // until the add callback stores a prefill, then recomposes into the wizard with
                // that prefill.
                prefill.value?.let { TcpClientWizardScreen({}, {}, prefill = it, viewModel = TcpClientWizardViewModel(fixture.interfaces, fixture.configManager)) }
                    ?: DiscoveredInterfacesScreen({}, { host, port, name, netname, netkey -> prefill.value = TcpClientPrefill(host, port, name, netname, netkey) }, { _, _, _, _ -> }, discovered)
            }
        ui.waitFor { ui.hasText("Add to config") }
        ui.click("Add to config")
        // Host, port and name come from the discovered interface. The network name and key are
        // expected to come through as empty strings.
        assertEquals(TcpClientPrefill("10.0.0.9", 4965, "Berlin hub", "", ""), prefill.value)
        ui.waitFor { ui.hasText("Title review") }
        assertTrue(ui.texts().toString(), ui.texts().containsAll(listOf("Berlin hub", "10.0.0.9", "4965")))
    }

    @Test
    fun aLoraInterfaceShowsAndCopiesAFractionalBandwidth() {
        // The bandwidth is 62_500 Hz, which the screen must show as 62.5 kHz rather than rounding
        // to 62 or 63.
        val discovered = discoveredWith(DiscoveredInterface("Coast", "RNodeInterface", null, null, null, null, 869_525_000, 62_500, 7, 5, "", "", 1, 0))
        val ui = ComposeTestSupport { DiscoveredInterfacesScreen({}, { _, _, _, _, _ -> }, { _, _, _, _ -> }, discovered) }
        ui.waitFor { ui.hasText("62.5 kHz") }
        ui.click("Copy parameters")
        // If there is no clip, the safe calls give null and toString turns it into "null", so the
        // assertion fails with that text instead of throwing.
        val clip = fixture.context.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text.toString()
        assertTrue(clip, clip.contains("62.5 kHz"))
    }
}
