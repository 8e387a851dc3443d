/*
 * Implements core Reticulum operations on the embedded Python RNS and LXMF modules through the
 * shared PythonRnsRuntime. initialize writes the config file, starts Reticulum, loads or creates
 * the node identity, builds the LXMF router with its delivery destination and registers announce
 * handlers, storing each object on the runtime. Later methods read those runtime fields, so the
 * ones that need them fail or return null or false before initialize has run. Python callbacks
 * push announces, packets and link events into buffered shared flows with tryEmit, and LXMF
 * deliveries into runtime.incoming. Most calls go through io, which runs the block on
 * Dispatchers.IO and returns any exception as a failed Result.
 */
package network.columba.app.rns.backend.py

import android.util.Log
import com.chaquo.python.PyObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsError
import network.columba.app.rns.api.RnsException
import network.columba.app.rns.api.model.AnnounceEvent
import network.columba.app.rns.api.model.Destination
import network.columba.app.rns.api.model.DestinationType
import network.columba.app.rns.api.model.Direction
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.Link
import network.columba.app.rns.api.model.LinkSpeedProbeResult
import network.columba.app.rns.api.model.NetworkStatus
import network.columba.app.rns.api.model.PacketReceipt
import network.columba.app.rns.api.model.PacketType
import network.columba.app.rns.api.model.ReceivedPacket
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.api.util.hexToBytes
import network.columba.app.rns.api.util.toHex
import java.io.File
import network.columba.app.rns.backend.py.closeLink as closeLinkHandle
import network.columba.app.rns.backend.py.probeLinkSpeed as loggedProbeLinkSpeed
import network.columba.app.rns.backend.py.restoreAnnounceIdentities as countAnnounceIdentities
import network.columba.app.rns.backend.py.sendOverLink as sendOverLinkHandle

/**
 * [RnsCore] over Python RNS: starts Reticulum from the config file written by [RnsConfigFile],
 * loads the identity, and registers the LXMF delivery destination with the router.
 */
class PythonRnsCore(
    val runtime: PythonRnsRuntime,
) : RnsCore {
    /**
     * Only initialize and shutdown write this; it starts at SHUTDOWN, and callers see it read-only
     * through networkStatus.
     */
    private val status = MutableStateFlow<NetworkStatus>(NetworkStatus.SHUTDOWN)
    /**
     * Replay is zero and tryEmit never suspends: an event sent with no collector, or while 64
     * already wait for a slow one, is dropped.
     */
    private val announces = MutableSharedFlow<AnnounceEvent>(extraBufferCapacity = 64)
    private val packets = MutableSharedFlow<ReceivedPacket>(extraBufferCapacity = 64)
    private val linkEvents = MutableSharedFlow<Link>(extraBufferCapacity = 64)
    private val resolver = KotlinDestinationResolverBridge(runtime)
    /**
     * Holds the links that establishConversationLink keeps open, keyed by destination hash hex;
     * shutdown tears them down and clears them separately from runtime.links.
     */
    private val conversationLinks = java.util.concurrent.ConcurrentHashMap<String, PyObject>()

    private val rns get() = runtime.rnsModule
    private val transport get() = rns["Transport"]!!

    /** Handed to RNS.Transport for one [aspect]; Python reads its `aspect_filter` and calls `received_announce`. */
    @Suppress("PropertyName", "FunctionName")
    inner class AnnounceHandler(
        private val aspect: String,
    ) {
        @JvmField val aspect_filter: String = aspect

        fun received_announce(
            destination_hash: PyObject,
            announced_identity: PyObject,
            app_data: PyObject?,
        ) {
            // Before the identity is loaded, runtime.identity is null and contentEquals(null) is
            // false, so only the destinations check can drop an announce.
            val hash = destination_hash.toJava(ByteArray::class.java)
            // Announces of this node's own destinations (messaging, telephony) come back through the shared transport.
            if (runtime.destinations.containsKey(hash.toHex()) || announced_identity.bytes("hash").contentEquals(runtime.identity?.bytes("hash"))) return
            // hops_to and next_hop_interface are asked at the moment the announce is handled;
            // tryEmit's result is ignored, so a full buffer loses the announce.
            announces.tryEmit(
                AnnounceEvent(
                    destinationHash = hash,
                    identity = runtime.toIdentity(announced_identity),
                    appData = app_data?.toJava(ByteArray::class.java),
                    aspect = aspect,
                    hops = transport.callAttr("hops_to", destination_hash)!!.toInt(),
                    receivingInterface = transport.callAttr("next_hop_interface", destination_hash)?.toString(),
                    timestamp = System.currentTimeMillis(),
                ),
            )
        }
    }

    /** One handler for each kind of announce the app shows. */
    private val announceHandlers = ANNOUNCE_ASPECTS.map { AnnounceHandler(it) }

    override val networkStatus: Flow<NetworkStatus> = status.asStateFlow()

    /**
     * Each step needs the one before: the config file must exist before Reticulum reads the
     * directory, the identity before the router, and the router before the delivery destination;
     * announce handlers are registered last, just before READY.
     */
    override suspend fun initialize(config: ReticulumConfig): Result<Unit> =
        io {
            status.value = NetworkStatus.INITIALIZING
            try {
                val dir = File(config.storagePath).apply { mkdirs() }
                File(dir, "config").writeText(RnsConfigFile.build(config, hostShareInstance = config.shareInstanceHosting))
                runtime.config = config
                runtime.reticulum = rns.callAttr("Reticulum", dir.path)
                val identity = loadOrCreateIdentity(config, dir)
                runtime.identity = identity
                val router = runtime.lxmfModule.callAttr("LXMRouter", identity, File(dir, "lxmf").path)!!
                // A null limit leaves the router's own default; otherwise the kilobyte value is
                // converted to Int.
                config.incomingMessageSizeLimitKb?.let { router.put("delivery_per_transfer_limit", it.toInt()) }
                router.callAttr("register_delivery_callback", PyEventCallback(::onLxmfDelivery))
                val delivery = router.callAttr("register_delivery_identity", identity, config.displayName)!!
                // Registering the delivery destination here lets AnnounceHandler skip this node's
                // own announces and lets shutdown deregister it.
                runtime.destinations[delivery.bytes("hash").toHex()] = delivery
                runtime.router = router
                runtime.deliveryDestination = delivery
                announceHandlers.forEach { transport.callAttr("register_announce_handler", it) }
                status.value = NetworkStatus.READY
            } catch (e: Exception) {
                // An exception without a message reports its class name; it is rethrown so io
                // returns it as a failed Result after status shows ERROR.
                status.value = NetworkStatus.ERROR(e.message ?: e.javaClass.simpleName)
                throw e
            }
        }

    /**
     * Order of precedence: an explicit deliveryIdentityKey, else the identity file at
     * identityFilePath or dir/identity; when from_file finds none, a new identity is created and
     * written to that path, so the next start loads the same one.
     */
    private fun loadOrCreateIdentity(
        config: ReticulumConfig,
        dir: File,
    ): PyObject {
        val identityClass = rns["Identity"]!!
        config.deliveryIdentityKey?.let { key ->
            return identityClass.callAttr("from_bytes", key.toPyBytes()) ?: throw RnsException(RnsError.Generic("Invalid delivery identity key"))
        }
        val path = config.identityFilePath ?: File(dir, "identity").path
        return identityClass.callAttr("from_file", path)
            ?: rns.callAttr("Identity")!!.also { it.callAttr("to_file", path) }
    }

    /**
     * Converts an LXMF message into IncomingLxmf. The timestamp arrives in seconds as a float and
     * is scaled to milliseconds, so 12.5 becomes 12500; field keys that are not numbers are
     * dropped, missing fields give an empty map, and a missing signature_validated counts as
     * false.
     */
    private fun onLxmfDelivery(message: PyObject) {
        @Suppress("UNCHECKED_CAST")
        val fields = (message["fields"].toKotlin() as? Map<Any?, Any?>).orEmpty()
        runtime.incoming.tryEmit(
            IncomingLxmf(
                messageHash = message.bytes("hash").toHex(),
                sourceHash = message.bytes("source_hash").toHex(),
                destinationHash = message.bytes("destination_hash").toHex(),
                title = message.callAttr("title_as_string").toString(),
                content = message.callAttr("content_as_string").toString(),
                timestamp = (message["timestamp"]!!.toDouble() * 1000).toLong(),
                fields = fields.entries.mapNotNull { (k, v) -> (k as? Number)?.let { it.toInt() to v } }.toMap(),
                signatureValidated = message["signature_validated"]?.toBoolean() == true,
                unverifiedReason = message["unverified_reason"]?.toInt(),
                packed = message["packed"]?.toJava(ByteArray::class.java),
            ),
        )
    }

    /**
     * Teardown runs in reverse of initialize: announce handlers, links, router, destinations, then
     * Reticulum itself. An exception at any step stops the sequence there, io returns it as a
     * failure, and status keeps its previous value.
     */
    override suspend fun shutdown(): Result<Unit> =
        io {
            announceHandlers.forEach { transport.callAttr("deregister_announce_handler", it) }
            runtime.links.values.forEach { it.callAttr("teardown") }
            runtime.links.clear()
            conversationLinks.values.forEach { it.callAttr("teardown") }
            conversationLinks.clear()
            runtime.router?.callAttr("exit_handler")
            runtime.destinations.values.forEach { transport.callAttr("deregister_destination", it) }
            runtime.destinations.clear()
            runtime.reticulum?.callAttr("exit_handler")
            runtime.router = null
            runtime.deliveryDestination = null
            runtime.reticulum = null
            status.value = NetworkStatus.SHUTDOWN
        }

    /**
     * The new identity exists only in memory; nothing is written to disk.
     */
    override suspend fun createIdentity(): Result<Identity> = io { runtime.toIdentity(rns.callAttr("Identity")!!) }

    override suspend fun loadIdentity(path: String): Result<Identity> =
        io {
            val py = rns["Identity"]!!.callAttr("from_file", path) ?: throw RnsException(RnsError.Generic("No identity in $path"))
            runtime.toIdentity(py)
        }

    override suspend fun saveIdentity(
        identity: Identity,
        path: String,
    ): Result<Unit> =
        io {
            // to_file reports failure as False, which check turns into IllegalStateException.
            if (identity.privateKey == null) throw RnsException(RnsError.Generic("Identity has no private key to save"))
            check(runtime.pyIdentity(identity).callAttr("to_file", path)!!.toBoolean()) { "Could not write $path" }
        }

    /**
     * Returns null when RNS has no identity recorded for the hash.
     */
    override suspend fun recallIdentity(hash: ByteArray): Identity? =
        withContext(Dispatchers.IO) { rns["Identity"]!!.callAttr("recall", hash.toPyBytes())?.let(runtime::toIdentity) }

    /**
     * A creation failure is captured as a Result, so storeIdentity reports it in the map instead
     * of throwing.
     */
    override suspend fun createIdentityWithName(displayName: String): Map<String, Any?> =
        storeIdentity(runCatching { rns.callAttr("Identity")!! }, displayName)

    override suspend fun importIdentityFile(
        fileData: ByteArray,
        displayName: String,
    ): Map<String, Any?> =
        storeIdentity(
            runCatching { rns["Identity"]!!.callAttr("from_bytes", fileData.toPyBytes()) ?: error("Not an identity file") },
            displayName,
        )

    /**
     * Writes the identity to filesDir/identities/<hash hex> and returns a map: on success the
     * keys, hashes, display name and file path with success true; on any failure only success
     * false and the error message.
     */
    private suspend fun storeIdentity(
        created: Result<PyObject>,
        displayName: String,
    ): Map<String, Any?> =
        withContext(Dispatchers.IO) {
            created
                .mapCatching { py ->
                    val hash = py.bytes("hash")
                    val file = File(File(runtime.context.filesDir, "identities"), hash.toHex())
                    check(py.callAttr("to_file", file.path)!!.toBoolean()) { "Could not write ${file.path}" }
                    mapOf(
                        "success" to true,
                        "key_data" to py.callAttr("get_private_key")!!.toJava(ByteArray::class.java),
                        "display_name" to displayName,
                        "identity_hash" to hash.toHex(),
                        "destination_hash" to lxmfDestinationHash(py).toHex(),
                        "file_path" to file.path,
                        "public_key" to py.callAttr("get_public_key")!!.toJava(ByteArray::class.java),
                    )
                }.getOrElse { mapOf("success" to false, "error" to (it.message ?: it.javaClass.simpleName)) }
        }

    /**
     * The hash of the identity's lxmf.delivery destination.
     */
    private fun lxmfDestinationHash(identity: PyObject): ByteArray =
        rns["Destination"]!!.callAttr("hash", identity, "lxmf", "delivery")!!.toJava(ByteArray::class.java)

    /**
     * Writes the key to filePath through RNS and then reads the file back, so the returned bytes
     * are exactly what RNS wrote.
     */
    override suspend fun exportIdentityFile(
        keyData: ByteArray,
        filePath: String,
    ): ByteArray =
        withContext(Dispatchers.IO) {
            val py = rns["Identity"]!!.callAttr("from_bytes", keyData.toPyBytes()) ?: throw RnsException(RnsError.Generic("Invalid identity key"))
            check(py.callAttr("to_file", filePath)!!.toBoolean()) { "Could not write $filePath" }
            File(filePath).readBytes()
        }

    /**
     * Null until initialize has set runtime.identity; this call stays on the caller's dispatcher.
     */
    override suspend fun getFullIdentityKey(): ByteArray? = runtime.identity?.callAttr("get_private_key")?.toJava(ByteArray::class.java)

    /**
     * Direction and type constants are looked up by enum name on RNS.Destination, so
     * DestinationType.SINGLE selects Destination.SINGLE, and aspects become trailing varargs. Only
     * IN destinations get packet and inbound-link callbacks. Storing by hash hex makes the
     * destination available to announceDestination and sendPacket, and replaces any earlier entry
     * with the same hash.
     */
    override suspend fun createDestination(
        identity: Identity,
        direction: Direction,
        type: DestinationType,
        appName: String,
        aspects: List<String>,
    ): Result<Destination> =
        io {
            val destinationClass = rns["Destination"]!!
            val py =
                rns.callAttr(
                    "Destination",
                    runtime.pyIdentity(identity),
                    destinationClass[direction.name],
                    destinationClass[type.name],
                    appName,
                    *aspects.toTypedArray(),
                )!!
            val hash = py.bytes("hash")
            if (direction == Direction.IN) {
                py.callAttr("set_packet_callback", PyTwoArgCallback { data, _ -> packets.tryEmit(ReceivedPacket(hash, data.toJava(ByteArray::class.java))) })
                py.callAttr("set_link_established_callback", PyEventCallback { link -> onInboundLink(hash, link) })
            }
            runtime.destinations[hash.toHex()] = py
            Destination(hash, identity, direction, type, appName, aspects)
        }

    /**
     * Each inbound link gets a runtime id; its packets are reported under the owning destination's
     * hash, and a closed event with isActive false follows the active one emitted here.
     */
    private fun onInboundLink(
        destinationHash: ByteArray,
        link: PyObject,
    ) {
        val id = runtime.addLink(link)
        link.callAttr("set_packet_callback", PyTwoArgCallback { data, _ -> packets.tryEmit(ReceivedPacket(destinationHash, data.toJava(ByteArray::class.java))) })
        link.callAttr("set_link_closed_callback", PyEventCallback { linkEvents.tryEmit(Link(id.toString(), destinationHash, isActive = false)) })
        linkEvents.tryEmit(Link(id.toString(), destinationHash, isActive = true))
    }

    override suspend fun announceDestination(
        destination: Destination,
        appData: ByteArray?,
    ): Result<Unit> =
        io {
            // Only destinations created through createDestination or initialize can be announced;
            // others fail with a Generic error.
            val py = runtime.destinations[destination.hash.toHex()] ?: throw RnsException(RnsError.Generic("Unknown destination ${destination.hash.toHex()}"))
            py.callAttr("announce", appData?.toPyBytes())
        }

    override suspend fun triggerAutoAnnounce(displayName: String): Result<Unit> =
        io {
            val delivery = runtime.deliveryDestination ?: throw RnsException(RnsError.BackendNotReady)
            // The app data is the display name encoded as UTF-8.
            delivery.callAttr("announce", displayName.encodeToByteArray().toPyBytes())
        }

    override fun observeAnnounces(): Flow<AnnounceEvent> = announces.asSharedFlow()

    /**
     * Counts the peers for which the remember call did not throw; each failure is logged and
     * skipped rather than failing the whole call.
     */
    override suspend fun restorePeerIdentities(peers: List<Pair<String, ByteArray>>): Result<Int> =
        io {
            peers.count { (hashHex, publicKey) ->
                runCatching { rns["Identity"]!!.callAttr("remember", null, hashHex.hexToBytes().toPyBytes(), publicKey.toPyBytes()) }
                    .onFailure { Log.w(TAG, "Peer identity $hashHex not restored", it) }
                    .isSuccess
            }
        }

    /**
     * Runs in runCatching directly, without io's switch to Dispatchers.IO.
     */
    override suspend fun restoreAnnounceIdentities(announces: List<Pair<String, ByteArray>>): Result<Int> = runCatching { countAnnounceIdentities(announces) }

    override suspend fun sendPacket(
        destination: Destination,
        data: ByteArray,
        packetType: PacketType,
    ): Result<PacketReceipt> =
        io {
            // A destination not registered here is rebuilt as an OUT destination for each send;
            // the receipt is reported undelivered, with the local send time.
            val target = runtime.destinations[destination.hash.toHex()] ?: outDestination(destination)
            val receipt = rns.callAttr("Packet", target, data.toPyBytes())!!.callAttr("send")!!
            PacketReceipt(receipt.bytes("hash"), delivered = false, timestamp = System.currentTimeMillis())
        }

    /**
     * Always OUT whatever destination.direction says, and never stored in runtime.destinations.
     */
    private fun outDestination(destination: Destination): PyObject {
        val destinationClass = rns["Destination"]!!
        return rns.callAttr(
            "Destination",
            runtime.pyIdentity(destination.identity),
            destinationClass["OUT"],
            destinationClass[destination.type.name],
            destination.appName,
            *destination.aspects.toTypedArray(),
        )!!
    }

    override fun observePackets(): Flow<ReceivedPacket> = packets.asSharedFlow()

    override suspend fun establishLink(destination: Destination): Result<Link> =
        io {
            val target = runtime.destinations[destination.hash.toHex()] ?: outDestination(destination)
            // A link that closes is reported the same as one that timed out: TimeoutExceeded with
            // the 15 seconds given as 15000 ms and operation establishLink.
            val link = awaitLink(target, LINK_TIMEOUT_SECONDS) ?: throw RnsException(RnsError.TimeoutExceeded((LINK_TIMEOUT_SECONDS * 1000).toLong(), "establishLink"))
            val id = runtime.addLink(link)
            link.callAttr("set_link_closed_callback", PyEventCallback { linkEvents.tryEmit(Link(id.toString(), destination.hash, isActive = false)) })
            Link(id.toString(), destination.hash, isActive = true).also { linkEvents.tryEmit(it) }
        }

    /** Opens an RNS.Link to [destination] and waits until it is active; null when it closed or timed out. */
    private suspend fun awaitLink(
        destination: PyObject,
        timeoutSeconds: Float,
    ): PyObject? {
        // Polls the link status every 50 ms until it is ACTIVE or CLOSED; with the 15 s link
        // timeout that is up to about 300 polls.
        val link = rns.callAttr("Link", destination)!!
        val active = rns["Link"]!!["ACTIVE"]!!.toInt()
        val closed = rns["Link"]!!["CLOSED"]!!.toInt()
        val state =
            withTimeoutOrNull((timeoutSeconds * 1000).toLong()) {
                // The status is read once before the loop, so an already settled link returns
                // without any delay.
                var s = link["status"]!!.toInt()
                while (s != active && s != closed) {
                    delay(POLL_MS)
                    s = link["status"]!!.toInt()
                }
                s
            }
        // state is null on timeout; any result other than ACTIVE tears the link down, so no
        // pending link is left behind.
        if (state == active) return link
        link.callAttr("teardown")
        return null
    }

    override suspend fun closeLink(link: Link): Result<Unit> = io { closeLinkHandle(link) }

    override suspend fun sendOverLink(
        link: Link,
        data: ByteArray,
    ): Result<Unit> = io { sendOverLinkHandle(link, data) }

    override fun observeLinkEvents(): Flow<Link> = linkEvents.asSharedFlow()

    override suspend fun probeLinkSpeed(
        destinationHash: ByteArray,
        timeoutSeconds: Float,
        deliveryMethod: String,
    ): LinkSpeedProbeResult = loggedProbeLinkSpeed(destinationHash, deliveryMethod = deliveryMethod, timeoutSeconds = timeoutSeconds)

    /** Opens a link to the peer's delivery destination and tears it down again. */
    internal suspend fun probeLinkSpeedInternal(
        destinationHash: ByteArray,
        timeoutSeconds: Float,
        deliveryMethod: String,
    ): LinkSpeedProbeResult {
        // Runs the same checks as a conversation link, but the link is torn down at once instead
        // of being cached.
        val (result, link) = openConversationLink(destinationHash, timeoutSeconds)
        link?.callAttr("teardown")
        return result
    }

    /**
     * No recalled identity gives no_identity, no known path gives no_path without requesting one,
     * a link that does not become active gives timeout, and success carries the hop count along
     * with the open link.
     */
    private suspend fun openConversationLink(
        destinationHash: ByteArray,
        timeoutSeconds: Float,
    ): Pair<LinkSpeedProbeResult, PyObject?> =
        withContext(Dispatchers.IO) {
            val hashBytes = destinationHash.toPyBytes()
            val identity = rns["Identity"]!!.callAttr("recall", hashBytes) ?: return@withContext probeResult("no_identity") to null
            if (!transport.callAttr("has_path", hashBytes)!!.toBoolean()) return@withContext probeResult("no_path") to null
            val link = awaitLink(resolver.resolve(identity), timeoutSeconds) ?: return@withContext probeResult("timeout") to null
            probeResult("success", transport.callAttr("hops_to", hashBytes)!!.toInt()) to link
        }

    /** Rates and MTU stay null: the stack measures none of them. */
    private fun probeResult(
        status: String,
        hops: Int? = null,
    ) = LinkSpeedProbeResult(status, hops, nextHopBitrateBps = null, establishmentRateBps = null, expectedRateBps = null, linkMtu = null)

    /**
     * A cached link that is still active is reused and reported as active without a hop count;
     * otherwise a new link is opened and cached only on success, so a failed attempt leaves any
     * old entry in place.
     */
    override suspend fun establishConversationLink(
        destinationHash: ByteArray,
        timeoutSeconds: Float,
    ): Result<LinkSpeedProbeResult> =
        runCatching {
            conversationLinks[destinationHash.toHex()]?.takeIf { isActive(it) }?.let { return@runCatching probeResult("active") }
            val (result, link) = openConversationLink(destinationHash, timeoutSeconds)
            link?.let { conversationLinks[destinationHash.toHex()] = it }
            result
        }

    /**
     * Removes the entry before tearing the link down; false means no link was cached for this
     * hash.
     */
    override suspend fun closeConversationLink(destinationHash: ByteArray): Boolean =
        conversationLinks.remove(destinationHash.toHex())?.let { it.callAttr("teardown"); true } ?: false

    /**
     * Null when no link is cached or the cached one is no longer active.
     */
    override suspend fun getConversationLinkStatus(destinationHash: ByteArray): LinkSpeedProbeResult? =
        conversationLinks[destinationHash.toHex()]?.takeIf { isActive(it) }?.let {
            probeResult("active", transport.callAttr("hops_to", destinationHash.toPyBytes())!!.toInt())
        }

    private fun isActive(link: PyObject) = link["status"]!!.toInt() == rns["Link"]!!["ACTIVE"]!!.toInt()

    override suspend fun hasPath(destinationHash: ByteArray): Boolean =
        withContext(Dispatchers.IO) { transport.callAttr("has_path", destinationHash.toPyBytes())!!.toBoolean() }

    override suspend fun requestPath(destinationHash: ByteArray): Result<Unit> = io { transport.callAttr("request_path", destinationHash.toPyBytes()) }

    /**
     * Null without a path; hops_to is only asked once has_path is true.
     */
    override suspend fun getHopCount(destinationHash: ByteArray): Int? =
        if (hasPath(destinationHash)) transport.callAttr("hops_to", destinationHash.toPyBytes())!!.toInt() else null

    override suspend fun getNextHopInterfaceName(destinationHash: ByteArray): String? =
        transport.callAttr("next_hop_interface", destinationHash.toPyBytes())?.toString()

    /**
     * Each path table entry is a dict whose hash field is returned as hex.
     */
    override suspend fun getPathTableHashes(): List<String> =
        transport.callAttr("get_path_table")!!.asList().map { it!!.callAttr("get", "hash")!!.toJava(ByteArray::class.java).toHex() }

    override suspend fun persistTransportData() {
        withContext(Dispatchers.IO) { transport.callAttr("persist_data") }
    }

    override suspend fun isTransportEnabled(): Boolean = runtime.reticulum?.callAttr("transport_enabled")?.toBoolean() ?: false

    /**
     * Blocking here acts on the LXMF router's ignore list; blackholeIdentity below acts on
     * Transport instead.
     */
    override suspend fun blockDestination(destHashHex: String): Result<Unit> = io { runtime.requireRouter().callAttr("ignore_destination", destHashHex.hexToBytes().toPyBytes()) }

    override suspend fun unblockDestination(destHashHex: String): Result<Unit> = io { runtime.requireRouter().callAttr("unignore_destination", destHashHex.hexToBytes().toPyBytes()) }

    /** Blocks the identity's LXMF delivery destination. */
    override suspend fun blockIdentity(identityHashHex: String): Result<Unit> =
        io { runtime.requireRouter().callAttr("ignore_destination", identityDeliveryHash(identityHashHex)) }

    override suspend fun unblockIdentity(identityHashHex: String): Result<Unit> =
        io { runtime.requireRouter().callAttr("unignore_destination", identityDeliveryHash(identityHashHex)) }

    /**
     * Derives the lxmf.delivery destination hash from the identity hash bytes alone.
     */
    private fun identityDeliveryHash(identityHashHex: String): PyObject =
        rns["Destination"]!!.callAttr("hash", identityHashHex.hexToBytes().toPyBytes(), "lxmf", "delivery")!!

    override suspend fun blackholeIdentity(identityHashHex: String): Result<Unit> =
        io { transport.callAttr("blackhole_identity", identityHashHex.hexToBytes().toPyBytes()) }

    override suspend fun unblackholeIdentity(identityHashHex: String): Result<Unit> =
        io { transport.callAttr("unblackhole_identity", identityHashHex.hexToBytes().toPyBytes()) }

    /**
     * Runs the block on Dispatchers.IO and turns any exception into a failed Result instead of
     * throwing.
     */
    private suspend fun <T> io(block: suspend () -> T): Result<T> = withContext(Dispatchers.IO) { runCatching { block() } }

    private companion object {
        const val TAG = "PythonRnsCore"
        /**
         * Used both as awaitLink's limit and, times 1000, as the 15000 ms reported in
         * TimeoutExceeded.
         */
        const val LINK_TIMEOUT_SECONDS = 15f
        const val POLL_MS = 50L
        /**
         * One AnnounceHandler per entry; each string becomes that handler's aspect_filter.
         */
        val ANNOUNCE_ASPECTS = listOf("lxmf.delivery", "lxmf.propagation", "lxst.telephony", "rnstransport.discovery.interface")
    }
}
