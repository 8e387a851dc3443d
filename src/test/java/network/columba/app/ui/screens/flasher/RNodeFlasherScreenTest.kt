/*
 * Walks the RNode flasher and Pyxis updater screens under Robolectric against an Esp32RNodeStandIn
 * board attached over USB, then checks what ends up in the board's flash and EEPROM.
 * attachUsbBoard registers the device with the shadow UsbManager and plugs the board into
 * UsbSerialProber under the same device name; tearDown disconnects the USB bridge and unplugs that
 * name. Firmware comes from zips built in memory: kept on the phone under filesDir/firmware,
 * handed over as a picked file in cacheDir, or packed as a Pyxis package whose manifest lists each
 * image with its offset and SHA-256.
 */
package network.columba.app.ui.screens.flasher

import android.app.Application
import android.content.Context
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber
import java.io.ByteArrayOutputStream
import android.net.Uri
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import network.columba.app.rns.host.flasher.FirmwareDownloader
import network.columba.app.rns.host.usb.KotlinUSBBridge
import network.columba.app.ui.ComposeScreen
import network.columba.app.viewmodel.FlashResult
import network.columba.app.viewmodel.FlasherStep
import network.columba.app.viewmodel.FlasherViewModel
import network.columba.app.viewmodel.PyxisUpdaterViewModel
import network.columba.stubs.devices.Esp32RNodeStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Attaches [board] as a CP2102 USB device named [deviceName], with permission granted. */
internal fun attachUsbBoard(
    context: Context,
    deviceName: String,
    board: UsbSerialPort,
): UsbDevice {
    // Vendor 0x10C4 and product 0xEA60 are the ids the screens list as "CP2102 (10C4:EA60)".
    val device =
        UsbDevice
            .Builder(deviceName, 0x10C4, 0xEA60, 0, 0, 0, "Silicon Labs", "CP2102", "1.0", arrayOf(), null, false, false, false, false, false)
            .build(object : IUsbSerialReader.Stub() {
                // Answers the same serial for any package.
                override fun getSerial(packageName: String) = "RN-2"
            })
    // The true flag grants USB permission, so the screens can open the device without a prompt.
    shadowOf(context.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
    // Probing deviceName now opens board instead of real hardware.
    UsbSerialProber.plug(deviceName, board)
    return device
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RNodeFlasherScreenTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Every test uses the same path, and tearDown unplugs it again.
     */
    private val deviceName = "/dev/bus/usb/001/003"

    @After
    fun tearDown() {
        // The bridge is obtained per context; disconnecting it makes the next test start with no
        // open port.
        KotlinUSBBridge.getInstance(context).disconnect()
        UsbSerialProber.unplug(deviceName)
    }

    private fun attach(board: UsbSerialPort): Int = attachUsbBoard(context, deviceName, board).deviceId

    /**
     * Each entry's data is written right after putNextEntry. use closes the ZipOutputStream, which
     * writes the central directory before toByteArray copies the bytes.
     */
    private fun zip(vararg files: Pair<String, ByteArray>): ByteArray =
        ByteArrayOutputStream().also { out -> ZipOutputStream(out).use { zip -> files.forEach { (name, data) -> zip.putNextEntry(ZipEntry(name)).also { zip.write(data) } } } }.toByteArray()

    /** Flashing can take a few seconds of the stand-in's loader exchange. */
    private fun ComposeScreen.waitLong(condition: () -> Boolean) {
        // Up to 20 failed waits are swallowed and a final one lets its error through, so the total
        // wait is at most 21 times waitUntil's own limit.
        repeat(20) { if (runCatching { waitUntil(condition) }.isSuccess) return }
        waitUntil(condition)
    }

    /** A T-Beam's firmware zip with [app] as its application image. */
    private fun tbeamZip(app: ByteArray) =
        zip("rnode_firmware_tbeam.bootloader" to ByteArray(200) { 1 }, "rnode_firmware_tbeam.partitions" to ByteArray(96) { 2 }, "rnode_firmware_tbeam.boot_app0" to ByteArray(64) { 3 }, "rnode_firmware_tbeam.bin" to app)

    /** Attaches [board] as a provisioned T-Beam, with firmware 1.82 (application [app]) kept on the phone. */
    private fun attachTBeam(board: Esp32RNodeStandIn, app: ByteArray) {
        // Seeds the start of the EEPROM and byte 0x9B so the board reads as a provisioned T-Beam.
        byteArrayOf(0xE0.toByte(), 0xE9.toByte(), 0x02, 0, 0, 0x30, 0x39).copyInto(board.eeprom)
        board.eeprom[0x9B] = 0x73
        attach(board)
        // The file name carries the board, the band and version 1.82, which the firmware step then
        // offers.
        File(context.filesDir, "firmware").apply { mkdirs() }.resolve("TBEAM-BAND_868_915-1.82.zip").writeBytes(tbeamZip(app))
        // No release list is reachable: only the kept firmware is offered.
        context.getSharedPreferences(FirmwareDownloader.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(FirmwareDownloader.KEY_RELEASES_URL, "http://127.0.0.1:9/none").commit()
    }

    /** Picks the attached T-Beam and goes on to its firmware choice. */
    private fun ComposeScreen.toFirmwareChoice() {
        // The detection step reports firmware 1.07, from the board's firmwareVersion 1 to 7.
        click("CP2102 (10C4:EA60)")
        click("Next")
        waitLong { shows("LilyGO T-Beam, firmware 1.07") }
        click("Next")
        waitLong { shows("LilyGO T-Beam 1.82") }
    }

    @Test
    fun aDetectedBoardIsFlashedWithKeptFirmwareAndItsRadioSettingsStored() {
        val board = Esp32RNodeStandIn(firmwareVersion = 1 to 7)
        // Bytes it × 5 wrap modulo 256, giving a pattern that cannot be confused with the other
        // images.
        val app = ByteArray(2000) { (it * 5).toByte() }
        attachTBeam(board, app)
        val viewModel = FlasherViewModel(context)
        var completed = false
        val screen = ComposeScreen { RNodeFlasherScreen(onNavigateBack = {}, onComplete = { completed = true }, viewModel = viewModel) }

        screen.toFirmwareChoice()
        screen.click("LilyGO T-Beam 1.82")
        screen.click("Flash")
        // Reaching TNC_CONFIGURATION marks the end of flashing.
        screen.waitLong { viewModel.state.value.currentStep == FlasherStep.TNC_CONFIGURATION }
        // The application image is written at offset 0x10000.
        assertArrayEquals(app, board.flash.copyOfRange(0x10000, 0x10000 + app.size))

        screen.click("Apply")
        screen.waitLong { screen.shows("Finish") }
        // After Apply, EEPROM byte 0xA7 holds 0x73, the same value attachTBeam wrote at 0x9B.
        assertEquals(0x73.toByte(), board.eeprom[0xA7])
        screen.click("Finish")
        // Finish invokes onComplete.
        assertTrue(completed)
    }

    @Test
    fun aPickedFileIsNotFlashedOnceAUrlIsChosenInstead() {
        val board = Esp32RNodeStandIn(firmwareVersion = 1 to 7)
        // The kept image is filled with 5 and the picked one with 7, so flash contents show which
        // one was written.
        attachTBeam(board, ByteArray(2000) { 5 })
        val viewModel = FlasherViewModel(context)
        val screen = ComposeScreen { RNodeFlasherScreen(onNavigateBack = {}, onComplete = {}, viewModel = viewModel) }
        screen.toFirmwareChoice()
        // The file picker hands its zip over; then the user turns to a URL instead.
        val picked = ByteArray(2000) { 7 }
        // Sets the URI directly, as the file picker's result would.
        viewModel.setCustomFirmwareUri(Uri.fromFile(File(context.cacheDir, "picked.zip").apply { writeBytes(tbeamZip(picked)) }))
        screen.click("Firmware from a URL")
        screen.type("Firmware ZIP URL", "http://127.0.0.1:9/rnode_firmware_tbeam.zip")
        // The download from this address fails, so the flash must end in Failure instead of
        // falling back to the picked file.
        screen.click("Flash")

        screen.waitLong { viewModel.state.value.flashResult != null }
        assertTrue(viewModel.state.value.flashResult is FlashResult.Failure)
        // The picked image must not have reached 0x10000.
        assertFalse(picked.contentEquals(board.flash.copyOfRange(0x10000, 0x10000 + picked.size)))
    }

    @Test
    fun aPyxisUpdateFileIsFlashedFromTheUpdaterScreen() {
        // Attached bare, without attachTBeam: it has no EEPROM provisioning and no kept firmware.
        val board = Esp32RNodeStandIn(bootButtonHeld = true)
        attach(board)
        val firmware = ByteArray(1200) { 9 }
        val bootApp0 = ByteArray(32) { 4 }
        // Builds one manifest entry holding the name, offset, size and lowercase hex SHA-256 of
        // data.
        fun image(name: String, offset: Int, data: ByteArray) =
            """{"name":"$name","offset":$offset,"size":${data.size},"sha256":"${MessageDigest.getInstance("SHA-256").digest(data).joinToString("") { "%02x".format(it) }}"}"""
        // The manifest places the firmware at 0x10000 and boot_app0 at 0xE000.
        val manifest =
            """{"schemaVersion":1,"product":"pyxis","board":"tdeck","chip":"esp32s3","version":"0.3",""" +
                """"firmware":${image("pyxis.bin", 0x10000, firmware)},"bootApp0":${image("boot_app0.bin", 0xE000, bootApp0)}}"""
        val artifact = File(context.cacheDir, "pyxis-0.3.zip").apply { writeBytes(zip("manifest.json" to manifest.toByteArray(), "pyxis.bin" to firmware, "boot_app0.bin" to bootApp0)) }
        // The updater is opened on the package file, and its file name then appears on screen.
        val screen = ComposeScreen { PyxisUpdaterScreen(onNavigateBack = {}, packageUri = Uri.fromFile(artifact), viewModel = PyxisUpdaterViewModel(context)) }

        screen.waitUntil { screen.shows("pyxis-0.3.zip") }
        screen.click("CP2102 (10C4:EA60)")
        screen.click("Install update")
        screen.waitLong { screen.shows("Pyxis is updated.") }
        // The firmware lands at the 0x10000 offset its manifest gives.
        assertArrayEquals(firmware, board.flash.copyOfRange(0x10000, 0x10000 + firmware.size))
    }
}
