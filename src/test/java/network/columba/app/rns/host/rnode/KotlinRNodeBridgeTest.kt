/*
 * Drives KotlinRNodeBridge over USB serial, TCP, Bluetooth Classic and BLE, using Robolectric
 * shadows and an Esp32RNodeStandIn board. Each test writes the same KISS detect frame and expects
 * the 0x08/0x46 reply frame back through bridge.read, which awaitFrame collects. A notifier
 * installed in init records every connected or disconnected report with its device name in links.
 * The tests compare links to check when the link is reported up and down.
 */
package network.columba.app.rns.host.rnode

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Looper
import com.hoho.android.usbserial.driver.UsbSerialProber
import java.net.InetAddress
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import network.columba.app.rns.host.flasher.KISSCodec
import network.columba.app.rns.host.flasher.KISSFrameParser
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
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KotlinRNodeBridgeTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val bridge = KotlinRNodeBridge(app)
    /**
     * The TCP test reads links while the drop is reported asynchronously, so the list must be safe
     * to read concurrently.
     */
    private val links = CopyOnWriteArrayList<Pair<Boolean, String>>()
    private val detect = KISSCodec.createFrame(0x08, byteArrayOf(0x73))

    init {
        bridge.connectionStateNotifier =
            object : RNodeConnectionStateNotifier {
                override fun notify(
                    connected: Boolean,
                    deviceName: String,
                ) {
                    links += connected to deviceName
                }
            }
    }

    @After
    fun tearDown() {
        bridge.disconnect()
        UsbSerialProber.unplug("/dev/bus/usb/001/005")
    }

    /** Reads from the bridge until a whole KISS frame came. */
    private fun awaitFrame(): KISSFrameParser.KISSFrame {
        // One parser across polls keeps a frame that is split over several reads. Only the first
        // complete frame is returned, and later frames in the same batch are dropped.
        val parser = KISSFrameParser()
        // Polls every 10 ms until a three-second deadline, then fails with "no frame" rather than
        // hanging.
        val deadline = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < deadline) {
            parser.processBytes(bridge.read()).firstOrNull()?.let { return it }
            Thread.sleep(10)
        }
        error("no frame")
    }

    private val usbManager = app.getSystemService(UsbManager::class.java)!!

    /**
     * Registers a fake USB device with permission granted and returns it. Plugging a board under
     * its name is left to the caller.
     */
    private fun attachUsb(): UsbDevice {
        val device =
            UsbDevice
                .Builder("/dev/bus/usb/001/005", 0x1A86, 0x55D4, 0, 0, 0, "QinHeng", "RNode", "1.0", arrayOf(), null, false, false, false, false, false)
                .build(object : IUsbSerialReader.Stub() {
                    override fun getSerial(packageName: String) = "1"
                })
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true)
        return device
    }

    @Test
    fun anRNodeOnUsbAnswersThroughTheBridge() {
        val device = attachUsb()
        UsbSerialProber.plug(device.deviceName, Esp32RNodeStandIn())
        assertTrue(bridge.connectUsb(device.deviceId))
        assertEquals(detect.size, bridge.write(detect))
        assertEquals(KISSFrameParser.KISSFrame(0x08, byteArrayOf(0x46)), awaitFrame())
        bridge.disconnect()
        // Connect and disconnect must each be reported once, with "RNode", the product name given
        // to the fake device.
        assertEquals(listOf(true to "RNode", false to "RNode"), links)
        // write returns -1 once no link is open.
        assertEquals(-1, bridge.write(detect))
    }

    @Test
    fun anRNodeOverTcpAnswersAndClosingTheSocketDropsTheLink() {
        val board = Esp32RNodeStandIn()
        // The board sits behind a TCP-to-serial link here; its serial side is opened as on USB.
        board.open(usbManager.openDevice(attachUsb()))
        // A loopback server on a free port with a backlog of one. The peer thread handles exactly
        // one connection.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            val peer =
                thread {
                    server.accept().use { socket ->
                        val request = ByteArray(64)
                        // A single read is taken as the whole detect frame and passed to the board
                        // unchanged.
                        val n = socket.getInputStream().read(request)
                        board.write(request.copyOf(n), 0)
                        val reply = ByteArray(64)
                        // Waits up to 1000 ms for the board's reply and sends back only the bytes
                        // read. Leaving use then closes the socket.
                        socket.getOutputStream().write(reply, 0, board.read(reply, 1_000))
                    }
                }
            assertTrue(bridge.connectTcp("127.0.0.1", server.localPort))
            bridge.write(detect)
            assertEquals(KISSFrameParser.KISSFrame(0x08, byteArrayOf(0x46)), awaitFrame())
            // Joining ensures the socket is closed before the drop is checked.
            peer.join()
        }
        // The drop is reported after the bridge notices the closed socket, so the last recorded
        // state is polled for up to three seconds.
        val deadline = System.currentTimeMillis() + 3_000
        while (links.last().first && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(false, links.last().first)
        assertFalse(bridge.isConnected)
    }

    @Test
    fun aPairedRNodeOverClassicCarriesBytesBothWays() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("RNode 4F2A")
        // The device is bonded under the name that connect receives.
        shadowOf(adapter).setBondedDevices(setOf(device))
        assertTrue(bridge.connect("RNode 4F2A", RNodeConnectionMode.CLASSIC))
        // Reads the bridge's private classic field by reflection to reach the shadow socket.
        // Renaming that field or its socket property breaks this test.
        val socket = ReflectionHelpers.getField<KotlinRNodeBridge.ClassicWriteOwner>(bridge, "classic").socket
        assertEquals(detect.size, bridge.write(detect))
        val sent = ByteArray(detect.size)
        // outputStreamSink yields what the bridge wrote to the socket. inputStreamFeeder below
        // injects what the device sends back.
        shadowOf(socket).outputStreamSink.read(sent)
        assertArrayEquals(detect, sent)
        shadowOf(socket).inputStreamFeeder.write(KISSCodec.createFrame(0x08, byteArrayOf(0x46)))
        assertEquals(KISSFrameParser.KISSFrame(0x08, byteArrayOf(0x46)), awaitFrame())
        // Only the connect is recorded at this point, because tearDown disconnects after the
        // assertion.
        assertEquals(listOf(true to "RNode 4F2A"), links)
    }

    @Test
    fun aPairedRNodeOverBleCarriesBytesThroughTheUartService() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        val device = adapter.getRemoteDevice("00:11:22:33:44:66")
        shadowOf(device).setName("RNode BLE")
        shadowOf(adapter).setBondedDevices(setOf(device))
        // Nordic UART service: the bridge writes to rx (…0002) and tx (…0003) notifies. The 0x2902
        // client configuration descriptor on tx lets notifications be enabled.
        val service = BluetoothGattService(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val rx = BluetoothGattCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
        val tx = BluetoothGattCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        tx.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
        listOf(rx, tx).forEach { service.addCharacteristic(it) }

        assertTrue(bridge.connect("RNode BLE", RNodeConnectionMode.BLE))
        // The bridge must have opened exactly one GATT connection to the device.
        val gatt = shadowOf(device).bluetoothGatts.single()
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).notifyConnection(device.address)
        val deadline = System.currentTimeMillis() + 3_000
        // Idles the main looper so posted callbacks run, until the connection is reported or three
        // seconds pass.
        while (links.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf(true to "RNode BLE"), links)
        assertEquals(detect.size, bridge.write(detect))
        // The last bytes written to the GATT must be the whole frame.
        assertArrayEquals(detect, shadowOf(gatt).latestWrittenBytes)
        // Simulates a notification on tx carrying the reply frame.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, tx, KISSCodec.createFrame(0x08, byteArrayOf(0x46)))
        assertEquals(KISSFrameParser.KISSFrame(0x08, byteArrayOf(0x46)), awaitFrame())
        bridge.disconnect()
        // Disconnecting must report the BLE link down under the same name.
        assertEquals(false to "RNode BLE", links.last())
    }
}
