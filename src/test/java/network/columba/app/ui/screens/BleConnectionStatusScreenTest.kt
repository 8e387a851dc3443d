/*
 * Checks BleConnectionStatusScreen against BLE connection reports in two ways. The first test uses
 * a canned JSON report answered by the AppFixture. The second runs a real backend whose BLE bridge
 * works on Robolectric's Bluetooth shadows: a simulated central connects to the bridge's GATT
 * server and writes to its RX characteristic. The test waits until the transport admin's
 * connection details reflect each write, then refreshes the view model and expects the screen to
 * show the central's address and received byte count.
 */
package network.columba.app.ui.screens

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothManager
import kotlinx.coroutines.flow.MutableSharedFlow
import network.columba.app.AppFixture
import network.columba.app.data.repository.BleStatusRepository
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.api.model.NetworkRestriction
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.rns.host.ble.bridge.KotlinBLEBridge
import network.columba.app.rns.host.ble.model.BleUuids
import network.columba.app.runBlocking
import network.columba.app.ui.screens.interfaces.ComposeTestSupport
import network.columba.app.viewmodel.BleConnectionsViewModel
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import tech.solvivio.lxst.core.CallCoordinator

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleConnectionStatusScreenTest {
    init {
        // Runs before the fixture property below opens its database, since init blocks and
        // initializers run in textual order.
        ComposeTestSupport.bindRoomInvalidation()
    }

    private val fixture = AppFixture()

    @After
    fun tearDown() = fixture.close()

    @Test
    fun aConnectedBlePeerShowsWithItsSignalAndTraffic() {
        // Turns the shadow adapter on before the view model and screen are built.
        shadowOf(fixture.context.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        // The stack's AndroidBLE interface report with one peer connected both ways.
        val peer = """{"address":"AA:BB:CC:DD:EE:01","name":"Pixel 8","identity_hash":"ab12cd34","rssi":-70,"connection_type":"both","bytes_received":2048,"bytes_sent":512}"""
        // The answer is a JSON array with one interface, of type AndroidBLE, that holds the single
        // peer.
        fixture.answers["getBleConnectionDetails"] = { """[{"name":"BLE","type":"AndroidBLE","peers":[$peer]}]""" }
        // A flow that never emits, so the screen's content comes only from the details answer
        // above.
        fixture.answers["getBleConnectionsFlow"] = { MutableSharedFlow<String>() }
        val viewModel = BleConnectionsViewModel(BleStatusRepository(fixture.context, fixture.transportAdmin))
        val ui = ComposeTestSupport { BleConnectionStatusScreen(onBackClick = {}, viewModel = viewModel) }
        ui.waitFor { ui.hasText("Pixel 8") }
        val texts = ui.texts().toString()
        // Expected renderings: RSSI -70 shows as good; 2048 bytes becomes 2.0 KB (2048 / 1024);
        // 512 bytes stays in bytes.
        listOf("AA:BB:CC:DD:EE:01", "Type both", "Signal good (-70 dBm)", "Data received: 2.0 KB", "512 B").forEach { assertTrue(texts, it in texts) }
    }

    @Test
    fun aPeerLinkedAfterTheBleInterfaceWasAppliedShowsWithItsMacAndTraffic() {
        val context = fixture.context
        // Grants the three runtime Bluetooth permissions so the bridge can scan, connect and
        // advertise under the shadow.
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val backend = ChaquopyRnsBackend(context, CallCoordinator())
        val admin = backend.transportAdmin
        runBlocking {
            // Starts with no interfaces; the BLE interface arrives afterwards through
            // reloadInterfaces, which is the case this test covers.
            backend.core.initialize(ReticulumConfig(storagePath = context.filesDir.path, enabledInterfaces = emptyList(), displayName = "me")).getOrThrow()
            // Added and applied: the reload reports the interface, with no peer yet.
            admin.reloadInterfaces(listOf(InterfaceConfig.AndroidBLE("BLE", true, "", 4, "full", "BALANCED", 5_000, 30_000, 30_000, 10_000, NetworkRestriction.ANY)))
        }
        val viewModel = BleConnectionsViewModel(BleStatusRepository(context, admin))
        val ui = ComposeTestSupport { BleConnectionStatusScreen(onBackClick = {}, viewModel = viewModel) }
        // A registered scan callback shows that the reloaded BLE interface has started its bridge.
        ui.waitFor { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() }
        // A central links: it writes its identity, then 40 bytes.
        val bridge = ReflectionHelpers.getField<KotlinBLEBridge>(shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single(), "this\$0")
        // Reads the private "server" field of the bridge's GATT server wrapper to get the
        // BluetoothGattServer whose shadow can inject events.
        val server: BluetoothGattServer = ReflectionHelpers.getField(bridge.gattServer, "server")
        val central = adapter.getRemoteDevice("5C:A1:B2:C3:D4:E5")
        // The RX characteristic of the service is the one a central writes to.
        val rx = server.getService(BleUuids.SERVICE).getCharacteristic(BleUuids.RX_CHAR)
        shadowOf(server).notifyConnection(central)
        // The identity write: 16 bytes of 0x22, which appear in the details as the hex "22"
        // repeated 16 times.
        shadowOf(server).notifyOnCharacteristicWriteRequest(central, 1, rx, false, true, 0, ByteArray(16) { 0x22 })
        ui.waitFor { "22".repeat(16) in admin.getBleConnectionDetails() }
        shadowOf(server).notifyOnCharacteristicWriteRequest(central, 2, rx, false, true, 0, ByteArray(40) { 7 })
        // The wait expects exactly 40, so the 16-byte identity write is not counted as received
        // data.
        ui.waitFor { "\"bytes_received\":40" in admin.getBleConnectionDetails() }

        // Makes the view model read the details again after the traffic, so the screen can show
        // the MAC and 40 B.
        viewModel.refresh()
        ui.waitFor { ui.hasText("5C:A1:B2:C3:D4:E5") && ui.hasText("Data received: 40 B") }
        // Shuts the backend's stack down so it doesn't outlive the test.
        runBlocking { backend.core.shutdown() }
    }
}
