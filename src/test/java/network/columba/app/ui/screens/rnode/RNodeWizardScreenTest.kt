/*
 * Runs the RNode wizard under Robolectric for a USB board and for a Bluetooth device entered by
 * name, then reads the saved RNode interface back from the fixture's repository. In the USB test,
 * onComplete flips a Compose state that swaps the wizard for InterfaceManagementScreen, which
 * checks that the new row appears in the list. Each instance binds Room invalidation and clears
 * KotlinUSBBridge's static instance before the fixture is built, and tearDown unplugs the board
 * and closes the fixture.
 */
package network.columba.app.ui.screens.rnode

import android.app.Application
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import androidx.compose.runtime.mutableStateOf
import com.hoho.android.usbserial.driver.UsbSerialProber
import kotlinx.coroutines.flow.first
import network.columba.app.AppFixture
import network.columba.app.data.repository.BleStatusRepository
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.rns.host.usb.KotlinUSBBridge
import network.columba.app.runBlocking
import network.columba.app.ui.screens.InterfaceManagementScreen
import network.columba.app.ui.screens.interfaces.ComposeTestSupport
import network.columba.app.viewmodel.InterfaceManagementViewModel
import network.columba.app.viewmodel.RNodeConnectionType
import network.columba.app.viewmodel.RNodeWizardViewModel
import network.columba.stubs.devices.Esp32RNodeStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import tech.solvivio.lxst.core.CallCoordinator

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RNodeWizardScreenTest {
    /**
     * Declared above the properties, so it runs before AppFixture is constructed.
     */
    init {
        ComposeTestSupport.bindRoomInvalidation()
        // The bridge is process-wide; this test's application gets its own.
        ReflectionHelpers.setStaticField(KotlinUSBBridge::class.java, "instance", null)
    }

    private val fixture = AppFixture()
    /**
     * Supplies the transport admin and backend that the management view model needs.
     */
    private val backend = ChaquopyRnsBackend(fixture.context, CallCoordinator())

    @After
    fun tearDown() {
        UsbSerialProber.unplug(BOARD)
        fixture.close()
    }

    @Test
    fun aUsbRNodeSavedForARegionShowsInTheInterfaceList() {
        val usb =
            UsbDevice
                .Builder(BOARD, 0x1A86, 0x55D4, 0, 0, 0, "QinHeng", "RNode", "1.0", arrayOf(), null, false, false, false, false, false)
                .build(object : IUsbSerialReader.Stub() {
                    override fun getSerial(packageName: String) = "1"
                })
        shadowOf(fixture.context.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(usb, true)
        // Probing BOARD now opens this board.
        UsbSerialProber.plug(BOARD, Esp32RNodeStandIn())
        // Compose state, so setting it recomposes the content from the wizard to the interface
        // list.
        val saved = mutableStateOf(false)
        val wizard = RNodeWizardViewModel(fixture.context, fixture.interfaces, fixture.configManager)
        // Rows that arrive after the list first drew aren't laid out under Robolectric: USB is chosen first.
        wizard.setConnectionType(RNodeConnectionType.USB)
        // Lazy, so the management view model is built only when the list is first composed, after
        // saving.
        val management by lazy {
            InterfaceManagementViewModel(
                fixture.interfaces, fixture.configManager, BleStatusRepository(fixture.context, backend.transportAdmin),
                backend.transportAdmin, fixture.transportObserver, backend,
            )
        }
        val ui =
            ComposeTestSupport {
                if (!saved.value) {
                    RNodeWizardScreen(onBackClick = {}, onComplete = { saved.value = true }, viewModel = wizard)
                } else {
                    InterfaceManagementScreen({}, {}, {}, {}, {}, viewModel = management)
                }
            }
        ui.click("RNode")
        ui.click("Next")
        // This region yields the 869,525,000 Hz frequency asserted below.
        ui.click("EU 868 MHz")
        ui.click("Next")
        ui.click("Next")
        ui.click("Save")
        // Waits for both the saved flag and a row reading "RNode USB" in the list.
        ui.waitFor { saved.value && ui.hasText("RNode USB") }
        // Exactly one RNode interface must have been stored.
        val config = runBlocking { fixture.interfaces.getAllInterfaces().first() }.filterIsInstance<InterfaceConfig.RNode>().single()
        assertEquals("usb", config.connectionMode)
        assertEquals(869_525_000L, config.frequency)
    }

    @Test
    fun aBluetoothRNodeEnteredByNameTakesAPopularPresetOfItsCountry() {
        val wizard = RNodeWizardViewModel(fixture.context, fixture.interfaces, fixture.configManager)
        val ui = ComposeTestSupport { RNodeWizardScreen(onBackClick = {}, onComplete = {}, viewModel = wizard) }
        ui.click("Manual entry")
        ui.type("Bluetooth device name", "RNode 1234")
        ui.click("Next")
        ui.click("Popular presets")
        // Clicked twice; each click takes the clickable node labelled exactly Germany that has the
        // fewest texts, looked up again after the previous click has been idled.
        ui.click("Germany")
        ui.click("Germany")
        ui.click("Save")
        // This test stays on the wizard, so it waits on the view model's saveSuccess flag instead
        // of on a list row.
        ui.waitFor { wizard.state.value.saveSuccess }
        val config = runBlocking { fixture.interfaces.getAllInterfaces().first() }.filterIsInstance<InterfaceConfig.RNode>().single()
        // A name entered by hand is saved in classic mode, with the name kept as targetDeviceName.
        assertEquals(listOf("classic", "RNode 1234"), listOf(config.connectionMode, config.targetDeviceName))
        // The preset gives 869.525 MHz, transmit power 14 and ltAlock 10.0.
        assertEquals(listOf(869_525_000L, 14, 10.0), listOf(config.frequency, config.txPower, config.ltAlock))
    }

    private companion object {
        /**
         * A device path distinct from the one the flasher tests use.
         */
        const val BOARD = "/dev/bus/usb/001/006"
    }
}
