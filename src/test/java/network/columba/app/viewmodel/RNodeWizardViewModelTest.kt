package network.columba.app.viewmodel

import android.app.Application
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.hoho.android.usbserial.driver.UsbSerialProber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import network.columba.app.AppFixture
import network.columba.app.R
import network.columba.app.data.model.FrequencyRegion
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.api.model.NetworkRestriction
import network.columba.app.rns.host.usb.KotlinUSBBridge
import network.columba.app.runBlocking
import network.columba.stubs.devices.Esp32RNodeStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RNodeWizardViewModelTest {
    private val app = AppFixture()
    /**
     * Looked up by id; if FrequencyRegion.all had no eu_868 entry, first would throw and every
     * test would fail at construction.
     */
    private val eu868 = FrequencyRegion.all.first { it.id == "eu_868" }

    @Before
    fun setUp() {
        // changeMain retries the swap while a coroutine left by an earlier step is still reading
        // Main.
        changeMain { Dispatchers.setMain(Dispatchers.Unconfined) }
        // The bridge is process-wide; each test's application gets its own.
        ReflectionHelpers.setStaticField(KotlinUSBBridge::class.java, "instance", null)
    }

    @After
    fun tearDown() {
        changeMain { Dispatchers.resetMain() }
        // Undoes the plug made by the USB test; the other tests never plug BOARD, so for them this
        // has nothing to undo.
        UsbSerialProber.unplug(BOARD)
        app.close()
    }

    @Test
    fun aUsbBoardIsSavedAsAnRNodeInterfaceForTheChosenRegion() = runBlocking {
        val usb =
            UsbDevice
                .Builder(BOARD, 0x1A86, 0x55D4, 0, 0, 0, "QinHeng", "RNode", "1.0", arrayOf(), null, false, false, false, false, false)
                .build(object : IUsbSerialReader.Stub() {
                    // The build step needs a serial-number reader, and any fixed value serves.
                    override fun getSerial(packageName: String) = "1"
                })
        // The second argument grants this app permission for the device.
        shadowOf(app.context.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(usb, true)
        UsbSerialProber.plug(BOARD, Esp32RNodeStandIn())
        val viewModel = RNodeWizardViewModel(app.context, app.interfaces, app.configManager)

        // single() fails the test unless exactly one USB device is listed.
        viewModel.selectUsbDevice(viewModel.state.value.usbDevices.single())
        viewModel.selectFrequencyRegion(eu868)
        viewModel.saveConfiguration()

        // Saving completes asynchronously, so the test waits up to five seconds for saveSuccess; a
        // timeout fails the test.
        withTimeout(5_000) { viewModel.state.first { it.saveSuccess } }
        // single() also checks that exactly one RNode interface was stored.
        val saved = app.interfaces.getAllInterfaces().first().filterIsInstance<InterfaceConfig.RNode>().single()
        assertEquals("usb", saved.connectionMode)
        assertEquals(usb.deviceId, saved.usbDeviceId)
        assertEquals("RNode USB", saved.name)
        // The test sets no frequency, so it checks only that the stored value lies inside the
        // band.
        assertTrue(eu868.contains(saved.frequency))
        // The band's limits: TX power capped at its maximum, its duty cycle as airtime limit.
        assertEquals(17, saved.txPower)
        assertEquals(10.0, saved.ltAlock)
        // Exactly one pending interface id: the save registers the new interface with the config
        // manager as well as storing it.
        assertEquals(1, app.configManager.pendingInterfaceIds.value.size)
    }

    @Test
    fun fieldsAreCheckedAgainstTheRegionAndAnInvalidFormIsNotSaved() = runBlocking {
        val viewModel = RNodeWizardViewModel(app.context, app.interfaces, app.configManager)
        viewModel.selectFrequencyRegion(eu868)
        val state = viewModel.state.value

        // Four fields are set at once: a frequency outside the region, a TX power above the
        // allowed range, a non-numeric spreading factor and an empty airtime limit.
        val result = viewModel.validateConfiguration(state.copy(frequency = "915000000", txPower = "30", spreadingFactor = "x", ltAlock = ""))

        assertFalse(result.isValid)
        assertEquals(FieldError(RNodeFieldErrorReason.FREQUENCY_OUT_OF_REGION, listOf(eu868.frequencyStart, eu868.frequencyEnd)), result.frequencyError)
        // Validation checks TX power against 0 to 27, which is not the same limit as the 17 the
        // saved USB interface was capped at.
        assertEquals(FieldError(RNodeFieldErrorReason.OUT_OF_RANGE, listOf(0L, 27L)), result.txPowerError)
        assertEquals(RNodeFieldErrorReason.NUMBER_REQUIRED, result.spreadingFactorError?.reason)
        // An empty airtime limit gives no error, so the field may be left blank.
        assertNull(result.ltAlockError)
        // The untouched state is valid, which shows that each error above comes from the copied
        // fields alone.
        assertTrue(viewModel.validateConfiguration(state).isValid)

        // Writes _state directly to set a blank name without going through updateInterfaceName; a
        // name of a single space counts as missing.
        viewModel._state.value = state.copy(interfaceName = " ")
        viewModel.saveConfiguration()
        assertEquals(UiMessage.Text(R.string.rnode_error_name_required), viewModel.state.value.nameError)
        // The name error alone stops the save, so no RNode row is stored.
        assertTrue(app.interfaces.getAllInterfaces().first().none { it is InterfaceConfig.RNode })
    }

    @Test
    fun editingKeepsTheStoredDeviceAndReplacesTheInterface() = runBlocking {
        val stored =
            InterfaceConfig.RNode(
                name = "Roof", enabled = true, targetDeviceName = "RNode A1", connectionMode = "ble", tcpHost = null, tcpPort = 7633,
                frequency = 869_525_000, bandwidth = 125_000, txPower = 14, spreadingFactor = 8, codingRate = 5, stAlock = null, ltAlock = 10.0,
                mode = "boundary", networkRestriction = NetworkRestriction.ANY,
            )
        val id = app.interfaces.insertInterface(stored)
        val viewModel = RNodeWizardViewModel(app.context, app.interfaces, app.configManager)

        viewModel.loadExistingConfig(id)
        // The load runs asynchronously; waiting for isEditMode keeps the load from overwriting the
        // renamed value that follows.
        withTimeout(5_000) { viewModel.state.first { it.isEditMode } }
        // In edit mode there is no earlier step, and goToPreviousStep reports this with false.
        assertFalse(viewModel.goToPreviousStep())
        viewModel.updateInterfaceName("Roof 2")
        viewModel.saveConfiguration()

        withTimeout(5_000) { viewModel.state.first { it.saveSuccess } }
        // The result equals a single copy with only the name changed, which shows the old row was
        // replaced rather than a second one added, and that every other field, including the
        // device name and BLE mode, was kept.
        assertEquals(listOf(stored.copy(name = "Roof 2")), app.interfaces.getAllInterfaces().first().filterIsInstance<InterfaceConfig.RNode>())
    }

    @Test
    fun handedOverRadioSettingsSkipFromTheDeviceToTheReviewAndBack() {
        val viewModel = RNodeWizardViewModel(app.context, app.interfaces, app.configManager)
        // Radio parameters handed in before the wizard starts; only the first one, the frequency,
        // is checked below.
        viewModel.setInitialRadioParams(915_000_000, 250_000, 9, 6)
        viewModel.setConnectionType(RNodeConnectionType.TCP)
        // TCP with no host entered yet blocks moving on.
        assertFalse(viewModel.canProceed())
        viewModel.updateTcpHost("10.0.0.7")

        viewModel.goToNextStep()
        // With the radio settings already given, Next from device discovery lands directly on
        // review.
        assertEquals(WizardStep.REVIEW_CONFIGURE, viewModel.state.value.currentStep)
        // The handed-in frequency appears in the form as its decimal string.
        assertEquals("915000000", viewModel.state.value.frequency)
        // Back from review returns to device discovery, and true reports that a step was taken.
        assertTrue(viewModel.goToPreviousStep())
        assertEquals(WizardStep.DEVICE_DISCOVERY, viewModel.state.value.currentStep)
    }

    private companion object {
        /**
         * One USB path shared by the device builder, the prober plug and the teardown unplug.
         */
        const val BOARD = "/dev/bus/usb/001/006"
    }
}
