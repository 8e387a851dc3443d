package network.columba.app.rns.host.flasher

import android.app.Application
import android.content.Context
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import androidx.compose.runtime.mutableStateOf
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.columba.app.disableTransport
import network.columba.app.rns.host.R
import network.columba.app.rns.host.usb.KotlinUSBBridge
import network.columba.app.runBlocking
import network.columba.stubs.devices.Esp32RNodeStandIn
import network.columba.stubs.devices.Nrf52RNodeStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RNodeFlasherTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val deviceName = "/dev/bus/usb/001/002"

    @After
    fun tearDown() {
        // The bridge comes from getInstance and is shared. A connection a test leaves open, such
        // as the one the provisioning test opens directly, is closed here so the next test starts
        // disconnected.
        KotlinUSBBridge.getInstance(context).disconnect()
        UsbSerialProber.unplug(deviceName)
    }

    /**
     * Registers a fake USB serial device in the shadow UsbManager with permission granted, and
     * plugs board under its name. Opening the returned device id therefore reaches board, and that
     * id is what RNodeFlasher and the bridge take.
     */
    private fun attach(board: UsbSerialPort): Int {
        val device =
            UsbDevice
                .Builder(deviceName, 0x10C4, 0xEA60, 0, 0, 0, "Silicon Labs", "CP2102", "1.0", arrayOf(), null, false, false, false, false, false)
                .build(object : IUsbSerialReader.Stub() {
                    override fun getSerial(packageName: String) = "RN-1"
                })
        shadowOf(context.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
        UsbSerialProber.plug(deviceName, board)
        return device.deviceId
    }

    private fun sha256(data: ByteArray) = MessageDigest.getInstance("SHA-256").digest(data)

    /**
     * Builds an in-memory zip with one entry per pair, in argument order. putNextEntry returns
     * Unit, so also only sequences the write after it.
     */
    private fun zip(vararg files: Pair<String, ByteArray>): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip -> files.forEach { (name, data) -> zip.putNextEntry(ZipEntry(name)).also { zip.write(data) } } }
        return out.toByteArray()
    }

    /**
     * A 2500-byte varying pattern, so a shifted or truncated application write changes the flash
     * comparison. The other images use constant fills 1, 2 and 3, so a single byte identifies each
     * at its offset.
     */
    private val app = ByteArray(2500) { (it * 7).toByte() }
    /**
     * A TBEAM release zip with the four images the ESP32 stages write. The download test serves
     * it, and the loader test reads it from a temp file.
     */
    private val tbeamZip =
        zip(
            "rnode_firmware_tbeam.bootloader" to ByteArray(300) { 1 },
            "rnode_firmware_tbeam.partitions" to ByteArray(96) { 2 },
            "rnode_firmware_tbeam.boot_app0" to ByteArray(64) { 3 },
            "rnode_firmware_tbeam.bin" to app,
        )

    /** Serves the release list and the zip from 127.0.0.1 and points the download setting at it. */
    private fun <T> withReleaseServer(block: suspend () -> T): T {
        // Port 0 lets the OS pick a free port, which base then reads back.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        // One release, tagged 1.82, with only the TBEAM asset, so the HELTEC_V3 download below
        // finds no asset.
        val releases = """[{"tag_name":"1.82","assets":[{"name":"rnode_firmware_tbeam.zip","browser_download_url":"$base/fw.zip"}]}]"""
        mapOf("/releases" to releases.toByteArray(), "/fw.zip" to tbeamZip).forEach { (path, body) ->
            server.createContext(path) { exchange ->
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
        }
        server.start()
        // commit writes synchronously, so the releases URL is in place before block starts to
        // download.
        context
            .getSharedPreferences(FirmwareDownloader.PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(FirmwareDownloader.KEY_RELEASES_URL, "$base/releases")
            .commit()
        // The server is stopped even when block fails an assertion.
        return try {
            runBlocking { block() }
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun detectionReportsBoardAndFirmwareOfAProvisionedRNode() =
        runBlocking {
            // The test expects these EEPROM bytes, plus 0x73 at 0x9B (the byte the provisioning
            // test expects provisioning to write), to read back as a provisioned TBEAM on the
            // 868/915 band with serial 12345. firmwareVersion 1 to 7 must print as 1.07.
            val board = Esp32RNodeStandIn(firmwareVersion = 1 to 7)
            byteArrayOf(0xE0.toByte(), 0xE9.toByte(), 0x02, 0, 0, 0x30, 0x39).copyInto(board.eeprom)
            board.eeprom[0x9B] = 0x73
            val info = RNodeFlasher(context).detectDevice(attach(board))!!
            assertEquals(RNodeBoard.TBEAM, info.board)
            assertEquals("1.07", info.firmwareVersion)
            assertEquals(RNodePlatform.ESP32, info.platform)
            assertEquals(RNodeMcu.ESP32, info.mcu)
            assertEquals(12345, info.serialNumber)
            assertEquals(FrequencyBand.BAND_868_915, FrequencyBand.fromModelCode(info.model))
            assertTrue(info.isProvisioned && !info.isConfigured)
        }

    @Test
    fun aDeviceThatDoesNotAnswerIsNotAnRNode() =
        runBlocking {
            val flasher = RNodeFlasher(context)
            // A board held in boot mode does not answer detection, so detectDevice returns null
            // and leaves the failure in flashState.
            assertNull(flasher.detectDevice(attach(Esp32RNodeStandIn(bootButtonHeld = true))))
            assertEquals(RNodeFlasher.FlashState.Error(flashText(R.string.rnode_not_rnode)), flasher.flashState.value)
        }

    @Test
    fun provisioningWritesIdentityChecksumLockAndTheDevicesFirmwareHash() =
        runBlocking {
            val board = Esp32RNodeStandIn()
            val bridge = KotlinUSBBridge.getInstance(context)
            // Connects the bridge directly and provisions through RNodeDetector, without going
            // through RNodeFlasher.
            assertTrue(bridge.connect(attach(board)))
            assertTrue(RNodeDetector(bridge).provisionAndSetFirmwareHash(RNodeBoard.RAK4631, FrequencyBand.BAND_433))
            // Bytes 0 to 2 must be 0x10, 0x11, 0x01 for RAK4631 on BAND_433. The nRF52 test
            // expects the same first two bytes for that board.
            assertEquals(listOf<Byte>(0x10, 0x11, 0x01), board.eeprom.take(3))
            // Bytes 11 to 26 must hold the MD5 of bytes 0 to 10. Any change to the identity layout
            // has to keep the checksum covering exactly those eleven bytes.
            assertArrayEquals(MessageDigest.getInstance("MD5").digest(board.eeprom.copyOf(11)), board.eeprom.copyOfRange(11, 27))
            assertEquals(0x73.toByte(), board.eeprom[0x9B])
            // The stored target hash must equal the hash of the firmware the board runs.
            assertArrayEquals(board.runningFirmwareHash(), board.targetFirmwareHash)
        }

    @Test
    fun tncConfigurationIsStoredAndDisabledAgain() {
        val board = Esp32RNodeStandIn()
        val deviceId = attach(board)
        val flasher = RNodeFlasher(context)
        runBlocking {
            // After the band come a null frequency, a 250_000 bandwidth, then 14, 9 and 6. The
            // last three must land one byte each in radio registers 0x03 to 0x05.
            assertTrue(flasher.tncModeController.enableTncMode(deviceId, FrequencyBand.BAND_433, null, 250_000, 14, 9, 6))
        }
        assertArrayEquals(byteArrayOf(0x19, 0xDA.toByte(), 0xE1.toByte(), 0x98.toByte()), board.radio[0x01])
        // Register 0x02 holds the 250_000 argument as a big-endian int (0x0003D090). Register 0x01
        // holds the value set for the null frequency with BAND_433.
        assertArrayEquals(byteArrayOf(0, 3, 0xD0.toByte(), 0x90.toByte()), board.radio[0x02])
        assertEquals(listOf<Byte>(14, 9, 6), listOf(0x03, 0x04, 0x05).map { board.radio.getValue(it)[0] })
        // 0x73 at EEPROM 0xA7 marks the stored TNC configuration, and disabling must clear it to
        // 0x00 below. The board must also be reset exactly once.
        assertEquals(0x73.toByte(), board.eeprom[0xA7])
        assertEquals(1, board.resets)

        // disableTransport reports through Compose state: busy must end false and result true.
        val busy = mutableStateOf(true)
        val result = mutableStateOf<Boolean?>(null)
        runBlocking { disableTransport(context, deviceId, busy, result) }
        assertEquals(true, result.value)
        assertFalse(busy.value)
        assertEquals(0x00.toByte(), board.eeprom[0xA7])
    }

    @Test
    fun aTxPowerTheRadioClampsFailsTheConfiguration() =
        runBlocking {
            val flasher = RNodeFlasher(context)
            val ok = flasher.tncModeController.enableTncMode(attach(Esp32RNodeStandIn()), FrequencyBand.BAND_868_915, 869_525_000, 125_000, 30, 8, 5)
            assertFalse(ok)
            assertEquals(RNodeFlasher.FlashState.Error(flashText(R.string.tnc_config_failed)), flasher.flashState.value)
        }

    @Test
    fun downloadedFirmwareIsFlashedStageByStageThenProvisioned() {
        val board = Esp32RNodeStandIn()
        val deviceId = attach(board)
        val flasher = RNodeFlasher(context)
        val messages = mutableListOf<FlashText>()
        val ok =
            withReleaseServer {
                // getAvailableVersions reads the tag names from the served release list.
                assertEquals(listOf("1.82"), flasher.getAvailableVersions())
                val firmware = flasher.downloadFirmware(FirmwareSource.Official, RNodeBoard.TBEAM, FrequencyBand.BAND_868_915, "1.82")!!
                // The downloaded package must be the only one getDownloadedFirmware lists.
                assertEquals(listOf(firmware), flasher.getDownloadedFirmware())
                assertNull(flasher.downloadFirmware(FirmwareSource.Official, RNodeBoard.HELTEC_V3, FrequencyBand.BAND_433, "1.82"))
                assertEquals(RNodeFlasher.FlashState.Error(flashText(R.string.rnode_release_not_found)), flasher.flashState.value)
                runBlocking {
                    // Dispatchers.Unconfined starts the collector at once, before flashFirmware
                    // runs, so the early Progress states are seen.
                    val job = launch(Dispatchers.Unconfined) { flasher.flashState.collect { (it as? RNodeFlasher.FlashState.Progress)?.let { p -> messages += p.message } } }
                    // collect on a StateFlow never completes, so the collector is cancelled once
                    // flashing returns. Otherwise the enclosing block would wait on it.
                    flasher.flashFirmware(deviceId, firmware).also { job.cancel() }
                }
            }
        assertTrue(ok)
        val stages =
            listOf(R.string.esptool_flashing_bootloader, R.string.esptool_flashing_partition_table, R.string.esptool_flashing_application, R.string.rnode_prov_preparing_eeprom)
        // Keeps only the four stage messages in first-seen order, and requires exactly bootloader,
        // partition table, application, then EEPROM provisioning.
        assertEquals(stages, messages.map { (it as FlashText.Resource).id }.filter { it in stages }.distinct())
        // The application must sit at 0x10000, the bootloader (fill 1) at 0x1000 and boot_app0
        // (fill 3) at 0xE000. The partition table is not checked.
        assertArrayEquals(app, board.flash.copyOfRange(0x10000, 0x10000 + app.size))
        assertEquals(1.toByte(), board.flash[0x1000])
        assertEquals(3.toByte(), board.flash[0xE000])
        val done = flasher.flashState.value as RNodeFlasher.FlashState.Complete
        assertEquals(RNodeBoard.TBEAM, done.deviceInfo?.board)
        // Provisioning after the flash must write the same byte at EEPROM offset 1 that the
        // detection test sets for a TBEAM.
        assertEquals(0xE9.toByte(), board.eeprom[1])
        // The target firmware hash is the SHA-256 of the application image alone, not of the zip.
        assertArrayEquals(sha256(app), board.targetFirmwareHash)
    }

    @Test
    fun aLoaderErrorOrAnUnreachableLoaderStopsTheFlash() {
        val board = Esp32RNodeStandIn(failFlashWriteAt = 0x10000)
        val firmware = FirmwarePackage(RNodeBoard.TBEAM, FrequencyBand.BAND_868_915, "1.82", createTempFile(suffix = ".zip").apply { writeBytes(tbeamZip) })
        val flasher = RNodeFlasher(context)
        assertFalse(runBlocking { flasher.flashFirmware(attach(board), firmware) })
        val romError = formatEspRomError(0x03, 1, 0x08)
        assertEquals(RNodeFlasher.FlashState.Error(flashText(R.string.esptool_block_failed_application, romError)), flasher.flashState.value)
        // 0xFF at 0x9B, rather than the 0x73 provisioning writes, shows the failed flash stopped
        // before provisioning.
        assertEquals(0xFF.toByte(), board.eeprom[0x9B])

        // A board that cannot be reset into the loader automatically must end with the manual boot
        // instructions and needsManualReset set.
        assertFalse(runBlocking { flasher.flashFirmware(attach(Esp32RNodeStandIn(autoReset = false)), firmware) })
        val manualBoot = RNodeFlasher.FlashState.Error(flashText(R.string.esptool_manual_boot_instructions), needsManualReset = true)
        assertEquals(manualBoot, flasher.flashState.value)
    }

    @Test
    fun aPyxisArtifactIsCheckedAndFlashedWithTheBoardInBootMode() {
        // bootButtonHeld puts the board in boot mode for the Pyxis flash. The same flag makes
        // detectDevice return null in the earlier test.
        val board = Esp32RNodeStandIn(bootButtonHeld = true)
        val firmware = ByteArray(1500) { 9 }
        val bootApp0 = ByteArray(32) { 4 }
        // A manifest image entry carrying the name, offset, size and lowercase hex SHA-256 of
        // data.
        fun image(name: String, offset: Int, data: ByteArray) =
            """{"name":"$name","offset":$offset,"size":${data.size},"sha256":"${sha256(data).joinToString("") { "%02x".format(it) }}"}"""
        val manifest =
            """{"schemaVersion":1,"product":"pyxis","board":"tdeck","chip":"esp32s3","version":"0.3",""" +
                """"firmware":${image("pyxis.bin", 0x10000, firmware)},"bootApp0":${image("boot_app0.bin", 0xE000, bootApp0)}}"""
        val artifact = zip("manifest.json" to manifest.toByteArray(), "pyxis.bin" to firmware, "boot_app0.bin" to bootApp0)
        val flasher = RNodeFlasher(context)
        assertTrue(runBlocking { flasher.flashPyxis(attach(board), PyxisFirmwarePackage("pyxis.zip") { artifact.inputStream() }) })
        // Complete carries no device info here, unlike the RNode flash.
        assertEquals(RNodeFlasher.FlashState.Complete(null), flasher.flashState.value)
        assertArrayEquals(firmware, board.flash.copyOfRange(0x10000, 0x10000 + firmware.size))
        assertEquals(8_388_608, board.baudRate)
    }

    @Test
    fun anNrf52PackageGoesThroughSerialDfuAndACorruptOneIsRefused() {
        val board = Nrf52RNodeStandIn()
        val deviceId = attach(board)
        // A 1200-byte varying image, so a misplaced DFU chunk changes the hash checked later.
        val image = ByteArray(1200) { (it % 251).toByte() }
        val dat = byteArrayOf(1, 2, 3, 4)
        // Builds an nRF52 DFU zip whose manifest declares crc as the image's CRC16.
        fun firmware(crc: Int): FirmwarePackage {
            val manifest = """{"manifest":{"application":{"bin_file":"app.bin","dat_file":"app.dat","init_packet_data":{"firmware_crc16":$crc}}}}"""
            val file = createTempFile(suffix = ".zip").apply { writeBytes(zip("manifest.json" to manifest.toByteArray(), "app.bin" to image, "app.dat" to dat)) }
            return FirmwarePackage(RNodeBoard.RAK4631, FrequencyBand.BAND_433, "1.82", file)
        }
        val flasher = RNodeFlasher(context)
        // A CRC differing in its lowest bit must make flashFirmware fail with
        // nordic_invalid_package.
        assertFalse(runBlocking { flasher.flashFirmware(deviceId, firmware(CRC16.calculate(image) xor 1)) })
        assertEquals(RNodeFlasher.FlashState.Error(flashText(R.string.nordic_invalid_package)), flasher.flashState.value)

        assertTrue(runBlocking { flasher.flashFirmware(deviceId, firmware(CRC16.calculate(image))) })
        // After DFU the board must run the image and hold app.dat as its init packet.
        assertArrayEquals(sha256(image), board.runningFirmwareHash())
        assertArrayEquals(dat, board.initPacket)
        assertEquals(listOf<Byte>(0x10, 0x11), board.eeprom.take(2))
        assertArrayEquals(sha256(image), board.targetFirmwareHash)
    }
}
