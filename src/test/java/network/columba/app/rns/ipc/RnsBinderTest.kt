/*
 * Tests the IPC layer for the core, LXMF, telemetry, telephony, transport admin and backend APIs.
 * Each Client* class is paired with its Server* counterpart and a test backend that implements
 * only the members the test uses. Suspend calls are checked for both success values and RnsError
 * values crossing the boundary. Flows are checked by emitting on the backend once the server has
 * subscribed, then waiting until the server-side subscription count falls back to zero after the
 * client stops collecting. serverScope runs the server's work and clientScope the client's
 * collectors.
 */
package network.columba.app.rns.ipc

import android.app.Application
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout
import network.columba.app.rns.api.BackendCapabilities
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsError
import network.columba.app.rns.api.RnsException
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.RnsTelemetry
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.model.IconAppearance
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.LocationTelemetry
import network.columba.app.rns.api.model.MessageReceipt
import network.columba.app.rns.api.model.NetworkStatus
import network.columba.app.rns.api.model.ReceivedMessage
import network.columba.app.rns.ipc.client.ClientRnsBackend
import network.columba.app.rns.ipc.client.ClientRnsCore
import network.columba.app.rns.ipc.client.ClientRnsLxmf
import network.columba.app.rns.ipc.client.ClientRnsTelemetry
import network.columba.app.rns.ipc.client.ClientRnsTelephony
import network.columba.app.rns.ipc.client.ClientRnsTransportAdmin
import network.columba.app.rns.ipc.server.ServerRnsBackend
import network.columba.app.rns.ipc.server.ServerRnsCore
import network.columba.app.rns.ipc.server.ServerRnsLxmf
import network.columba.app.rns.ipc.server.ServerRnsTelemetry
import network.columba.app.rns.ipc.server.ServerRnsTelephony
import network.columba.app.rns.ipc.server.ServerRnsTransportAdmin
import network.columba.app.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * Each API goes client → binder proxy → parcel → server stub → test backend and back. The
 * client gets the server's binder as another process would see it, so its calls run through
 * the generated Proxy and the Stub's onTransact.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ColumbaApplication is in the build
class RnsBinderTest {
    /**
     * Separate scopes let a test cancel clientScope alone and then wait for the server to drop its
     * subscriptions. tearDown cancels both.
     */
    private val serverScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val clientScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val identity = Identity(byteArrayOf(1, 2), byteArrayOf(3, 4), null)
    private val receipt = MessageReceipt(byteArrayOf(9), 42L, byteArrayOf(7))
    /**
     * An RnsException whose error must arrive unchanged on the client, whether it is returned in a
     * failed Result or thrown.
     */
    private val failure = RnsException(RnsError.IdentityNotFound("ab"))

    /** [stub]'s binder without its local interface, so asInterface builds a Proxy. */
    private class RemoteBinder(
        private val stub: IBinder,
    ) : Binder() {
        // Returning null makes asInterface wrap this binder in the generated Proxy instead of
        // handing back the stub itself.
        override fun queryLocalInterface(descriptor: String): IInterface? = null

        // Each transaction is passed to the real stub, so arguments and results go through parcels
        // and the Stub's onTransact.
        override fun onTransact(
            code: Int,
            data: Parcel,
            reply: Parcel?,
            flags: Int,
        ): Boolean = stub.transact(code, data, reply, flags)
    }

    /**
     * Wraps the server stub as a remote interface, inside the MutableStateFlow the client classes
     * take.
     */
    private fun <T> remote(
        stub: IBinder,
        asInterface: (IBinder) -> T,
    ) = MutableStateFlow<T?>(asInterface(RemoteBinder(stub)))

    /** A test backend answering only what a test overrides. */
    private inline fun <reified T> unimplemented(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            throw NotImplementedError(method.name)
        } as T

    private val telephony =
        object : RnsTelephony by unimplemented() {
            // A -1 sentinel: after initiateCall it must hold the null profile the client sends
            // when none is given.
            var calledProfile: Int? = -1
            // Ringing and muted are set as the starting states, and the client must see them
            // through the server.
            override val callState = MutableStateFlow<CallState>(CallState.Ringing("aa"))
            override val remoteIdentity = MutableStateFlow<String?>(null)
            override val activeProfileCode = MutableStateFlow<Int?>(null)
            override val callMode = MutableStateFlow<String?>(null)
            override val isMuted = MutableStateFlow(true)
            override val isSpeakerOn = MutableStateFlow(false)
            override val isPttMode = MutableStateFlow(false)
            override val isPttActive = MutableStateFlow(false)

            override suspend fun initiateCall(
                destinationHash: String,
                profileCode: Int?,
            ): Result<Unit> {
                calledProfile = profileCode
                return Result.success(Unit)
            }

            // Fails on every call, to check that a CallStateInvalid error with its two strings
            // crosses the binder.
            override suspend fun answerCall(): Result<Unit> = Result.failure(RnsException(RnsError.CallStateInvalid("incoming", "idle")))
        }

    private val admin =
        object : RnsTransportAdmin by unimplemented() {
            override val debugInfoFlow = MutableSharedFlow<String>()
            override val interfaceStatusFlow = MutableSharedFlow<String>()

            // Mixes Long and String values, so both types must survive the map's parceling, with
            // the name echoed back.
            override suspend fun getInterfaceStats(interfaceName: String) = mapOf("rxb" to 10L, "name" to interfaceName)

            // Throws instead of returning a Result. The client must then throw an RnsException
            // with the same error.
            override suspend fun reconnectRNodeInterface() = throw failure
        }

    /**
     * Reads the RnsError that a failed Result carries.
     */
    private fun Result<*>.rnsError() = (exceptionOrNull() as RnsException).error

    /**
     * A hang, such as a subscription count that never reaches the awaited value, fails after ten
     * seconds instead of blocking the run.
     */
    private fun test(block: suspend () -> Unit) = runBlocking { withTimeout(10_000) { block() } }

    @After
    fun tearDown() {
        serverScope.cancel()
        clientScope.cancel()
    }

    @Test
    fun core() =
        test {
            val status = MutableStateFlow<NetworkStatus>(NetworkStatus.READY)
            val impl =
                object : RnsCore by unimplemented() {
                    override val networkStatus = status

                    override suspend fun createIdentity() = Result.success(identity)

                    override suspend fun requestPath(destinationHash: ByteArray): Result<Unit> = Result.failure(failure)
                }
            val client = ClientRnsCore(remote(ServerRnsCore(impl, serverScope), IRnsCore.Stub::asInterface))

            assertEquals(identity, client.createIdentity().getOrThrow())
            assertEquals(failure.error, client.requestPath(byteArrayOf(5)).rnsError())
            // After the client's first() ends its collection, the server must unsubscribe from
            // networkStatus.
            assertEquals(NetworkStatus.READY, client.networkStatus.first())
            status.subscriptionCount.first { it == 0 }
        }

    @Test
    fun lxmf() =
        test {
            val messages = MutableSharedFlow<ReceivedMessage>()
            val impl =
                object : RnsLxmf by unimplemented() {
                    override fun observeMessages() = messages

                    override suspend fun getLxmfIdentity() = Result.success(identity)

                    override suspend fun sendReaction(
                        destinationHash: ByteArray,
                        targetMessageId: String,
                        emoji: String,
                        sourceIdentity: Identity,
                    ): Result<MessageReceipt> = Result.failure(failure)
                }
            val client = ClientRnsLxmf(remote(ServerRnsLxmf(impl, serverScope), IRnsLxmf.Stub::asInterface), clientScope)

            assertEquals(identity, client.getLxmfIdentity().getOrThrow())
            assertEquals(failure.error, client.sendReaction(byteArrayOf(1), "m1", "+1", identity).rnsError())
            val message = ReceivedMessage("m2", "aa", "bb", "hi", 1L, null, 2, "TCP")
            // Collection starts on clientScope. The emit waits for the server's subscription
            // because a MutableSharedFlow without replay drops values no one collects.
            val received = clientScope.async { client.observeMessages().first() }
            messages.subscriptionCount.first { it == 1 }
            messages.emit(message)
            assertEquals(message, received.await())
            // Once first() has its value, the server-side collection must end as well.
            messages.subscriptionCount.first { it == 0 }
        }

    @Test
    fun aFileReachesTheServiceThroughThePipeAsInTheHost() =
        test {
            var sentFiles: List<Pair<String, ByteArray>>? = null
            val impl =
                object : RnsLxmf by unimplemented() {
                    override suspend fun sendLxmfMessage(
                        destinationHash: ByteArray,
                        content: String,
                        sourceIdentity: Identity,
                        imageData: ByteArray?,
                        imageFormat: String?,
                        fileAttachments: List<Pair<String, ByteArray>>?,
                    ): Result<MessageReceipt> = Result.success(receipt).also { sentFiles = fileAttachments }
                }
            // The service's binder as the host hands it over (one JVM): both ends share the pipe's descriptors.
            val client = ClientRnsLxmf(MutableStateFlow(ServerRnsLxmf(impl, serverScope)), clientScope)

            client.sendLxmfMessage(byteArrayOf(1), "a file", identity, fileAttachments = listOf("a.txt" to byteArrayOf(5))).getOrThrow()
            // Attachments are compared as lists because ByteArray equality is by identity.
            assertEquals(listOf("a.txt" to listOf<Byte>(5)), sentFiles?.map { (name, bytes) -> name to bytes.toList() })
        }

    @Test
    fun telemetry() =
        test {
            val locations = MutableSharedFlow<LocationTelemetry>()
            // A 0L sentinel, so assertNull below proves the request carried a null timebase.
            var requestedTimebase: Long? = 0L
            val impl =
                object : RnsTelemetry by unimplemented() {
                    override val locationTelemetryFlow = locations

                    override suspend fun sendTelemetryRequest(
                        destinationHash: ByteArray,
                        sourceIdentity: Identity,
                        timebase: Long?,
                        isCollectorRequest: Boolean,
                    ): Result<MessageReceipt> {
                        requestedTimebase = timebase
                        return Result.success(receipt)
                    }

                    override suspend fun setTelemetryCollectorMode(enabled: Boolean): Result<Unit> = Result.failure(failure)
                }
            val client = ClientRnsTelemetry(remote(ServerRnsTelemetry(impl, serverScope), IRnsTelemetry.Stub::asInterface), clientScope)

            // No timebase is passed, so the client's default must reach the server as null.
            val sent = client.sendTelemetryRequest(byteArrayOf(1), identity).getOrThrow()
            // Only the receipt's message hash is compared, as an array.
            assertArrayEquals(receipt.messageHash, sent.messageHash)
            assertNull(requestedTimebase)
            assertEquals(failure.error, client.setTelemetryCollectorMode(true).rnsError())
            val location = LocationTelemetry("aa", 52.5, 13.4, 8f, 1L, null, 0, IconAppearance("star", "FFFFFF", "1E88E5"))
            val received = clientScope.async { client.locationTelemetryFlow.first() }
            locations.subscriptionCount.first { it == 1 }
            locations.emit(location)
            assertEquals(location, received.await())
            locations.subscriptionCount.first { it == 0 }
        }

    @Test
    fun telephony() =
        test {
            val client = ClientRnsTelephony(remote(ServerRnsTelephony(telephony, serverScope), IRnsTelephony.Stub::asInterface), clientScope)

            client.initiateCall("aa").getOrThrow()
            assertNull(telephony.calledProfile)
            assertEquals(RnsError.CallStateInvalid("incoming", "idle"), client.answerCall().rnsError())
            // Waits for the server's starting states to reach the client's mirrored flows.
            client.callState.first { it == CallState.Ringing("aa") }
            client.isMuted.first { it }
            // Cancelling clientScope ends the client's collectors, after which the server must
            // drop its callState and isMuted subscriptions.
            clientScope.cancel()
            telephony.callState.subscriptionCount.first { it == 0 }
            telephony.isMuted.subscriptionCount.first { it == 0 }
        }

    @Test
    fun transportAdmin() =
        test {
            val client = ClientRnsTransportAdmin(remote(ServerRnsTransportAdmin(admin, serverScope), IRnsTransportAdmin.Stub::asInterface), clientScope)

            assertEquals(mapOf("rxb" to 10L, "name" to "Radio"), client.getInterfaceStats("Radio"))
            // runCatching turns the client's thrown exception into a Result so rnsError can read
            // it.
            assertEquals(failure.error, runCatching { client.reconnectRNodeInterface() }.rnsError())
            val received = clientScope.async { client.debugInfoFlow.first() }
            admin.debugInfoFlow.subscriptionCount.first { it == 1 }
            admin.debugInfoFlow.emit("links=2")
            assertEquals("links=2", received.await())
            admin.debugInfoFlow.subscriptionCount.first { it == 0 }
        }

    @Test
    fun backendHandsOutItsSubInterfacesAndCapabilities() =
        test {
            val capabilities = MutableStateFlow(BackendCapabilities.UNKNOWN.copy(backendId = BackendCapabilities.BackendId.PYTHON_CHAQUOPY))
            val core =
                object : RnsCore by unimplemented() {
                    // Only a hash of [1] has a path, so a true result shows the argument crossed
                    // intact.
                    override suspend fun hasPath(destinationHash: ByteArray) = destinationHash.contentEquals(byteArrayOf(1))
                }
            val backend =
                object : RnsBackend by unimplemented() {
                    override val capabilities = capabilities
                    // This test calls only capabilities and core. The other members are there to
                    // complete the backend.
                    override val core = core
                    override val lxmf = unimplemented<RnsLxmf>()
                    override val telephony = this@RnsBinderTest.telephony
                    override val telemetry = unimplemented<RnsTelemetry>()
                    override val transportAdmin = admin
                }
            val client = ClientRnsBackend(remote(ServerRnsBackend(backend, serverScope), IRnsBackend.Stub::asInterface), clientScope)

            // Waits until the client's mirrored capabilities equal the server's value.
            client.capabilities.first { it == capabilities.value }
            // client.core is reached through the backend binder rather than through its own
            // remote().
            assertEquals(true, client.core.hasPath(byteArrayOf(1)))
            clientScope.cancel()
            // With clientScope cancelled, the server must stop collecting capabilities.
            capabilities.subscriptionCount.first { it == 0 }
        }
}
