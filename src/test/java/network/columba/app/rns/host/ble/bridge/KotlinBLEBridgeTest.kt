/*
 * Drives KotlinBLEBridge against Robolectric's Bluetooth shadows in both roles. setUp grants
 * permissions, enables the adapter, records each bridge callback as a string or byte array, and
 * starts the bridge with its own identity set. One test has the bridge connect out as central to a
 * shadow GATT client serving the peer's service. The other plays a remote central writing into the
 * bridge's own GATT server. Both wait through eventually, which idles the main looper so queued
 * Bluetooth callbacks run, and both end by disconnecting.
 */
package network.columba.app.rns.host.ble.bridge

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.os.Looper
import java.time.Instant
import java.util.concurrent.CopyOnWriteArrayList
import network.columba.app.rns.host.ble.model.BleUuids
import network.columba.app.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KotlinBLEBridgeTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val adapter: BluetoothAdapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
    private val bridge = KotlinBLEBridge(app)
    /**
     * Thread-safe lists, because the bridge callbacks and the test thread both touch them.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val received = CopyOnWriteArrayList<ByteArray>()
    private val ownIdentity = ByteArray(16) { 0x11 }
    private val peerIdentity = ByteArray(16) { 0x22 }
    /**
     * The hex of peerIdentity, which is how the identity callback is expected to report it.
     */
    private val peerHex = "22".repeat(16)

    @Before
    fun setUp() {
        // Permissions and an enabled adapter are set before start, which must report true.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        shadowOf(adapter).setEnabled(true)
        bridge.onConnected = { address, _, isCentral -> events += "connected $address central=$isCentral" }
        bridge.onDisconnected = { address, isCentral -> events += "disconnected $address central=$isCentral" }
        bridge.onIdentityReceived = { address, identity -> events += "identity $address $identity" }
        bridge.onDataReceived = { _, data -> received += data }
        assertTrue(bridge.start(maxConnections = 4, powerPreset = "performance"))
        // Set after start; this is the identity the bridge writes to a peer it connects to.
        bridge.setIdentity(ownIdentity)
    }

    @After
    fun tearDown() = bridge.stop()

    /**
     * Loops until the condition holds: each pass runs pending main-looper work, then sleeps 10 ms;
     * once past the deadline, check throws with the events seen so far.
     */
    private fun eventually(condition: () -> Boolean) {
        // 30 s as the screen tests wait on loaded machines; Instant reads the wall clock, while Robolectric answers
        // System.currentTimeMillis from the looper's own clock.
        val deadline = Instant.now().plusSeconds(30)
        while (!condition()) {
            check(Instant.now() < deadline) { "timed out; events: $events" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The peer's GATT service as a remote peripheral would serve it. */
    private fun peerService(): BluetoothGattService {
        // TX notifies and carries the CCCD the bridge writes to turn notifications on, RX takes
        // writes, and IDENTITY reads back peerIdentity.
        val service = BluetoothGattService(BleUuids.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val tx = BluetoothGattCharacteristic(BleUuids.TX_CHAR, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        tx.addDescriptor(BluetoothGattDescriptor(BleUuids.CCCD, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
        val rx = BluetoothGattCharacteristic(BleUuids.RX_CHAR, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
        val identity = BluetoothGattCharacteristic(BleUuids.IDENTITY_CHAR, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ)
        identity.setValue(peerIdentity)
        listOf(tx, rx, identity).forEach { service.addCharacteristic(it) }
        return service
    }

    @Test
    fun aPeerConnectsAsPeripheralExchangesDataAndDisconnects() {
        val address = "AA:BB:CC:DD:EE:01"
        val service = peerService()
        // connect opens exactly one GATT client on the remote device, which single() checks.
        assertTrue(bridge.connect(address))
        val gatt = shadowOf(adapter.getRemoteDevice(address)).bluetoothGatts.single()
        // The service is added before the connection is reported, so the discovery that follows
        // the connection finds it.
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).notifyConnection(address)
        // The bridge reads the peer's identity itself once notifications are on; the shadow answers from the service.
        eventually { "connected $address central=true" in events }
        // The identity arrives before the connection is reported as complete.
        assertEquals("identity $address $peerHex", events.first())
        // The bridge's last write on connecting is its own identity.
        assertArrayEquals(ownIdentity, shadowOf(gatt).latestWrittenBytes)

        // A notification on TX is delivered to the test as received data.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, service.getCharacteristic(BleUuids.TX_CHAR), byteArrayOf(1, 2, 3))
        eventually { received.isNotEmpty() }
        assertArrayEquals(byteArrayOf(1, 2, 3), received.single())
        // send reports success, and its bytes become the client's latest write.
        assertTrue(runBlocking { bridge.send(address, byteArrayOf(9, 8)) })
        assertArrayEquals(byteArrayOf(9, 8), shadowOf(gatt).latestWrittenBytes)

        runBlocking { bridge.disconnect(address) }
        eventually { "disconnected $address central=true" in events }
        // Disconnecting forgets the peer's identity.
        assertTrue(bridge.addressToIdentity.isEmpty())
    }

    @Test
    fun aCentralIsCompletedOnceItsIdentityArrivesThenCarriesData() {
        val central = adapter.getRemoteDevice("11:22:33:44:55:66")
        // The bridge's server object holds the platform server in a private field named server,
        // which is read by reflection so its shadow can be driven.
        val server: BluetoothGattServer = ReflectionHelpers.getField(bridge.gattServer, "server")
        val rx = server.getService(BleUuids.SERVICE).getCharacteristic(BleUuids.RX_CHAR)
        shadowOf(server).notifyConnection(central)
        // Request ids 1 to 3, no prepared write, response needed, offset 0. This one-byte write
        // comes before any identity.
        shadowOf(server).notifyOnCharacteristicWriteRequest(central, 1, rx, false, true, 0, byteArrayOf(5))
        // This 16-byte write is taken as the central's identity; it completes the link, which is
        // reported with central=false.
        shadowOf(server).notifyOnCharacteristicWriteRequest(central, 2, rx, false, true, 0, peerIdentity)
        eventually { "connected ${central.address} central=false" in events }
        shadowOf(server).notifyOnCharacteristicWriteRequest(central, 3, rx, false, true, 0, byteArrayOf(7, 7))
        eventually { received.isNotEmpty() }
        // The write before the identity is dropped.
        assertArrayEquals(byteArrayOf(7, 7), received.single())

        runBlocking { bridge.disconnect(central.address) }
        // Disconnecting a central cancels its server-side connection.
        assertTrue(shadowOf(server).isConnectionCancelled(central))
    }
}
