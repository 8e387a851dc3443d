/*
 * Checks, under Robolectric with a plain Application, that PyxisUpdaterViewModel starts a flash
 * only once both a device and a package are chosen. It also checks that a failed flash's error can
 * be cleared back to Idle, and that refreshing the device list drops a selection that is no longer
 * present.
 */
package network.columba.app.viewmodel

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import java.io.File
import network.columba.app.rns.host.flasher.RNodeFlasher
import network.columba.app.rns.host.usb.UsbDeviceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PyxisUpdaterViewModelTest {
    @Test
    fun flashNeedsDeviceAndPackageAndItsErrorCanBeCleared() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val viewModel = PyxisUpdaterViewModel(context)
        val device = UsbDeviceInfo(7, 0x303A, 0x1001, "/dev/bus/usb/001/007", null, "T-Deck", null, "CDC")
        viewModel.selectDevice(device)
        viewModel.startFlash()
        // With a device but no package, startFlash does nothing: the state stays Idle rather than
        // turning to Error.
        assertEquals(RNodeFlasher.FlashState.Idle, viewModel.flashState.value)

        // The device is not attached, so the flash fails at once.
        viewModel.loadPackage(Uri.fromFile(File(context.cacheDir, "pyxis.zip").apply { writeBytes(byteArrayOf(1)) }))
        viewModel.startFlash()
        assertTrue(viewModel.flashState.value is RNodeFlasher.FlashState.Error)
        viewModel.clearFlashError()
        // Clearing puts the state back to Idle, the value it held before any flash was tried.
        assertEquals(RNodeFlasher.FlashState.Idle, viewModel.flashState.value)

        // A refresh that no longer lists the chosen device drops it.
        viewModel.refreshDevices()
        assertNull(viewModel.state.value.selectedDevice)
    }
}
