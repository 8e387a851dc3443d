/*
 * Runs ChaquopyRnsBackend instances in one process and drives them through their core, lxmf and
 * transportAdmin parts. The tests cover creating and storing identities, an announce heard by a
 * second backend, an LXMF message with thread and image fields plus its delivery status, failures
 * for unknown and offline destinations, interface reload, autoconnect to a discovered server, and
 * BLE bridge start-up under Robolectric's Bluetooth shadows. Each backend stores its data in a
 * folder named after it under a per-test TemporaryFolder, is initialized before use, and is shut
 * down after the test through the started list.
 */
package network.columba.app.rns.backend.py

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import network.columba.app.rns.api.RnsError
import network.columba.app.rns.api.RnsException
import network.columba.app.rns.api.model.DeliveryStatus
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.api.model.NetworkRestriction
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.api.util.toHex
import network.columba.app.rns.host.ble.bridge.KotlinBLEBridge
import network.columba.app.rns.host.ble.model.BleUuids
import network.columba.app.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import tech.solvivio.lxst.core.CallCoordinator
import java.io.File

/** Backends in one JVM share the stand-in network; each test starts its own. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ColumbaApplication is in the build
class ChaquopyRnsBackendTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Holds every backend that backend() initialized, so shutdown can stop them; backends built
     * directly, as in the identity test, are never added.
     */
    private val started = mutableListOf<ChaquopyRnsBackend>()

    private fun backend(
        name: String,
        interfaces: List<InterfaceConfig> = emptyList(),
        discover: Boolean = false,
    ): ChaquopyRnsBackend =
        ChaquopyRnsBackend(ApplicationProvider.getApplicationContext(), CallCoordinator()).also { backend ->
            val config =
                ReticulumConfig(storagePath = File(folder.root, name).path, enabledInterfaces = interfaces, displayName = name, discoverInterfaces = discover)
            // getOrThrow fails the test if initialization fails, and a backend is added to started
            // only after initialization succeeds.
            runBlocking { backend.core.initialize(config).getOrThrow() }
            started += backend
        }

    @After
    fun shutdown() = runBlocking { started.forEach { it.core.shutdown() } }

    @Test
    fun anIdentityIsCreatedSavedAndLoaded() =
        runBlocking {
            // This core is never initialized, so creating, saving and loading an identity runs
            // here without a started stack.
            val core = ChaquopyRnsBackend(ApplicationProvider.getApplicationContext(), CallCoordinator()).core
            val identity = core.createIdentity().getOrThrow()
            val path = File(folder.root, "saved/identity").path
            core.saveIdentity(identity, path).getOrThrow()
            assertEquals(identity, core.loadIdentity(path).getOrThrow())
            assertEquals(64, identity.privateKey!!.size)
        }

    @Test
    fun oneAnnouncesAndTheOtherDeliversAMessageWithFieldsToIt() =
        runBlocking {
            val alice = backend("alice")
            val bob = backend("bob")
            val aliceAddress = alice.lxmf.getLxmfDestination().getOrThrow().hash
            // UNDISPATCHED runs the collector up to its first suspension right away, so Bob is
            // subscribed before Alice announces; started lazily, it could miss an emission that is
            // not replayed and wait until the timeout.
            val heard = async(start = CoroutineStart.UNDISPATCHED) { bob.core.observeAnnounces().first() }
            alice.core.triggerAutoAnnounce("Alice").getOrThrow()
            val announce = withTimeout(5_000) { heard.await() }
            assertArrayEquals(aliceAddress, announce.destinationHash)
            assertEquals("Alice", announce.appData!!.decodeToString())
            assertEquals("lxmf.delivery", announce.aspect)

            // Both observers are subscribed before the send for the same reason: the message and
            // the status update could otherwise arrive first.
            val received = async(start = CoroutineStart.UNDISPATCHED) { alice.lxmf.observeMessages().first() }
            val status = async(start = CoroutineStart.UNDISPATCHED) { bob.lxmf.observeDeliveryStatus().first() }
            val receipt =
                bob.lxmf.sendLxmfMessageWithMethod(
                    destinationHash = aliceAddress,
                    content = "hello",
                    sourceIdentity = bob.lxmf.getLxmfIdentity().getOrThrow(),
                    imageData = byteArrayOf(1, 2, 3),
                    imageFormat = "webp",
                    threadId = byteArrayOf(9, 8),
                ).getOrThrow()
            val message = withTimeout(5_000) { received.await() }
            assertEquals("hello", message.content)
            assertEquals(bob.lxmf.getLxmfDestination().getOrThrow().hash.toHex(), message.sourceHash)
            // Byte-array fields come through fieldsJson as lowercase hex: threadId 9, 8 becomes
            // "0908", and imageData becomes "010203" after the format string.
            val fields = JSONObject(message.fieldsJson!!)
            assertEquals("0908", fields.getString("8"))
            assertEquals("webp", fields.getJSONArray("6").getString(0))
            assertEquals("010203", fields.getJSONArray("6").getString(1))
            val update = withTimeout(5_000) { status.await() }
            // The status update is matched to the send through the receipt's message hash in hex.
            assertEquals(receipt.messageHash.toHex(), update.messageHash)
            assertEquals(DeliveryStatus.DELIVERED, update.status)
        }

    @Test
    fun aMessageToAnUnreachableDestinationIsNotDelivered() =
        runBlocking {
            val bob = backend("bob")
            val me = bob.lxmf.getLxmfIdentity().getOrThrow()
            // The bytes 0 to 15 were never announced or restored, so the send fails at once, and
            // the error carries the hash as hex.
            val unknown = ByteArray(16) { it.toByte() }
            val error = bob.lxmf.sendLxmfMessage(unknown, "hi", me).exceptionOrNull() as RnsException
            assertEquals(RnsError.IdentityNotFound(unknown.toHex()), error.error)

            // Known identity, but its node is not on the network: LXMF retries, then fails it.
            val offline = bob.core.createIdentityWithName("carol")
            // createIdentityWithName returns a map; the destination hash comes back as a hex
            // string and the public key as bytes.
            val offlineAddress = offline["destination_hash"] as String
            bob.core.restorePeerIdentities(listOf(offlineAddress to offline["public_key"] as ByteArray)).getOrThrow()
            val status = async(start = CoroutineStart.UNDISPATCHED) { bob.lxmf.observeDeliveryStatus().first() }
            // The hex address is turned back into bytes two characters at a time for the send.
            bob.lxmf.sendLxmfMessage(offlineAddress.chunked(2).map { it.toInt(16).toByte() }.toByteArray(), "hi", me).getOrThrow()
            // A longer timeout than in the delivery test, because the status arrives only after
            // the retries described above.
            assertEquals(DeliveryStatus.FAILED, withTimeout(10_000) { status.await() }.status)
        }

    @Test
    fun interfacesReloadOnlyWhereThePlanSays() =
        runBlocking {
            val any = NetworkRestriction.ANY
            val tcp = InterfaceConfig.TCPClient("tcp", true, "10.0.0.1", 4242, mode = "full", networkRestriction = any)
            val udp = InterfaceConfig.UDP("udp", true, "0.0.0.0", 4242, "255.255.255.255", 4242, "full", any)
            val alice = backend("alice", listOf(tcp, udp))
            val admin = alice.transportAdmin
            assertTrue(admin.getInterfaceStats("udp").isNotEmpty())

            val auto = InterfaceConfig.AutoInterface("auto", true, "", "link", null, null, "full", any)
            // The new plan changes tcp's port, drops udp and adds auto.
            admin.reloadInterfaces(listOf(tcp.copy(targetPort = 4343), auto))
            // Before the reload udp had stats; empty stats now show it was torn down.
            assertTrue(admin.getInterfaceStats("udp").isEmpty())
            // The new auto interface reports offline with zero received and sent bytes.
            assertEquals(mapOf("online" to false, "rxb" to 0L, "txb" to 0L), admin.getInterfaceStats("auto"))
            assertTrue(admin.getFailedInterfaces().isEmpty())
            // The stored config file in Alice's folder is rewritten with the new port.
            assertTrue(File(folder.root, "alice/config").readText().contains("target_port = 4343"))
        }

    @Test
    fun anAutoconnectCountOfZeroConnectsToNoDiscoveredInterface() =
        runBlocking {
            backend("hub", listOf(InterfaceConfig.TCPServer("hub", true, "10.0.0.9", 4965, "full", networkRestriction = NetworkRestriction.ANY)))
            val admin = backend("me", discover = true).transportAdmin
            // Before any limit is set, no discovered endpoint is connected.
            assertTrue(admin.getAutoconnectedEndpoints().isEmpty())
            admin.setAutoconnectLimit(1)
            // With a limit of 1, exactly the hub's server endpoint is connected, which shows it
            // was discovered.
            assertEquals(setOf("10.0.0.9:4965"), admin.getAutoconnectedEndpoints())
        }

    @Test
    fun anAndroidBleInterfaceStartsTheBleBridgeWhosePeersTheStackReports() =
        runBlocking {
            val app = ApplicationProvider.getApplicationContext<Application>()
            // The Bluetooth permissions are granted and the shadow adapter enabled before the
            // backend is built.
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
            val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
            shadowOf(adapter).setEnabled(true)
            val ble = InterfaceConfig.AndroidBLE("BLE", true, "", 4, "full", "BALANCED", 5_000, 30_000, 30_000, 10_000, NetworkRestriction.ANY)
            val admin = backend("alice", listOf(ble)).transportAdmin
            // Started: scanning, and serving the GATT service that a central writes its identity to.
            withTimeout(30_000) { while (shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isEmpty()) delay(10) }
            val scan: ScanCallback = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single()
            // The scan callback's enclosing instance, in field this$0, is the KotlinBLEBridge; its
            // gattServer holds the BluetoothGattServer in a field named server, reached by
            // reflection.
            val server: BluetoothGattServer = ReflectionHelpers.getField(ReflectionHelpers.getField<KotlinBLEBridge>(scan, "this\$0").gattServer, "server")
            val central = adapter.getRemoteDevice("11:22:33:44:55:66")
            shadowOf(server).notifyConnection(central)
            val rx = server.getService(BleUuids.SERVICE).getCharacteristic(BleUuids.RX_CHAR)
            // Connects a central and has it write 16 bytes of 0x22 to the RX characteristic as its
            // identity.
            shadowOf(server).notifyOnCharacteristicWriteRequest(central, 1, rx, false, true, 0, ByteArray(16) { 0x22 })
            withTimeout(30_000) {
                while ("22".repeat(16) !in admin.getBleConnectionDetails()) {
                    // Idling the main looper runs the callbacks the bridge posted there; without
                    // it the written identity might never show up in the connection details.
                    shadowOf(Looper.getMainLooper()).idle()
                    delay(10)
                }
            }
            // The connection details are JSON text, and they list the central under its Bluetooth
            // address.
            assertTrue(admin.getBleConnectionDetails().contains(""""address":"11:22:33:44:55:66""""))
        }
}
