/*
 * Runs the app past onboarding, attaches a board over USB and opens the activity with the attach
 * intent, then drives the USB device action screen. Disabling transport writes the board's EEPROM,
 * Configure RNode opens the wizard, back returns, and a detach broadcast closes the screen.
 * shouldDismissUsbAction is then called directly for two cases that must leave the screen open.
 * The finally block unplugs the device from UsbSerialProber even when a step fails.
 */
package network.columba.app

import android.content.Intent
import android.hardware.usb.UsbManager
import com.hoho.android.usbserial.driver.UsbSerialProber
import network.columba.app.navigation.AppDestination
import network.columba.app.ui.ComposeScreen
import network.columba.app.ui.screens.flasher.attachUsbBoard
import network.columba.stubs.devices.Esp32RNodeStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A board plugged in while the app runs: the USB device action screen, and its going away on unplug. */
@RunWith(RobolectricTestRunner::class)
class UsbDeviceActionTest {
    @Test
    fun anAttachedBoardOffersItsActionsAndTheScreenLeavesWhenItIsUnplugged() =
        runBlocking {
            val host = AppHost().startService()
            host.app.settingsRepository.markOnboardingCompleted()
            host.launch()
            val screen = ComposeScreen(null)
            screen.waitUntil { screen.shows(host.app.getString(R.string.nav_chats)) }
            // The byte at 0xA7 starts nonzero, so the later check can see the Disable action clear
            // it to 0x00.
            val board = Esp32RNodeStandIn().apply { eeprom[0xA7] = 0x73 }
            val device = attachUsbBoard(host.app, "/dev/bus/usb/001/004", board)
            try {
                // The launch result is kept because its activity's back dispatcher is needed to
                // leave the wizard.
                val attached = host.launch(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
                screen.waitUntil { screen.shows("Interface USB") }
                screen.click("Disable transport")
                screen.click("Disable")
                screen.waitUntil { screen.shows("Disabled") }
                assertEquals(0x00.toByte(), board.eeprom[0xA7])
                screen.click("OK")
                // Configure RNode opens the wizard with this board as its device.
                screen.click(host.app.getString(R.string.iface_usb_configure_rnode))
                screen.waitUntil { screen.shows(host.app.getString(R.string.rnode_wizard_enter_bt_pairing)) }
                // Back from the wizard has to land on the USB screen again before the detach is
                // sent.
                attached.get().onBackPressedDispatcher.onBackPressed()
                screen.waitUntil { screen.shows("Interface USB") }

                host.app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
                screen.waitUntil { !screen.shows("Interface USB") }
                // Another device's unplugging, or the flasher on top, leaves the screen as it is.
                val route = AppDestination.USB_DEVICE_ACTION.routePattern
                // The route is the same but the device id is one higher, so another device's
                // detach keeps the screen open.
                assertFalse(shouldDismissUsbAction(route, device.deviceId, device.deviceId + 1))
                assertFalse(shouldDismissUsbAction(AppDestination.RNODE_FLASHER.routePattern, device.deviceId, device.deviceId))
            } finally {
                UsbSerialProber.unplug(device.deviceName)
            }
        }
}
