/*
 * Adapts the RnsCore API to calls on the IRnsCore binder held in remote. Every suspending call
 * gets the binder through core() and then passes a result callback into one binder method. Most
 * calls go through result or unit, which turn the reply Bundle into a Result with a read lambda. A
 * few calls use typed helpers such as awaitBool or awaitBytes and skip the Bundle. Some methods
 * return the Result, while others unwrap it with getOrThrow so that a failure is thrown. Each
 * observation flow is built with observe from a callback factory and the matching register and
 * unregister methods on the binder.
 */
package network.columba.app.rns.ipc.client

import android.os.Bundle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.model.AnnounceEvent
import network.columba.app.rns.api.model.AnnounceRestoreEntry
import network.columba.app.rns.api.model.Destination
import network.columba.app.rns.api.model.DestinationType
import network.columba.app.rns.api.model.Direction
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.Link
import network.columba.app.rns.api.model.LinkSpeedProbeResult
import network.columba.app.rns.api.model.NetworkStatus
import network.columba.app.rns.api.model.PacketReceipt
import network.columba.app.rns.api.model.PacketType
import network.columba.app.rns.api.model.PeerIdentityEntry
import network.columba.app.rns.api.model.ReceivedPacket
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.ipc.IRnsCore
import network.columba.app.rns.ipc.callback.IRnsAnnounceCallback
import network.columba.app.rns.ipc.callback.IRnsLinkEventCallback
import network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback
import network.columba.app.rns.ipc.callback.IRnsPacketCallback
import network.columba.app.rns.ipc.callback.IRnsResultCallback
import network.columba.app.rns.ipc.toMap

/**
 * [RnsCore] over the binder of the service process. [remote] is the core binder while the
 * service is bound; calls wait for it.
 */
class ClientRnsCore(
    private val remote: StateFlow<IRnsCore?>,
) : RnsCore {
    /**
     * The binder is read anew on every call and is not cached in a field, so a rebind between two
     * calls is picked up by the next one.
     */
    private suspend fun core() = remote.awaitRemote()

    /**
     * Shared path for Bundle replies. send receives the binder and the callback to hand on, and
     * read maps the reply Bundle to the value wrapped in the Result.
     */
    private suspend fun <T> result(
        send: (IRnsCore, IRnsResultCallback) -> Unit,
        read: (Bundle) -> T,
    ): Result<T> {
        // The binder is fetched before awaitResult starts, so waiting for a bound service happens
        // before the callback exists.
        val core = core()
        return awaitResult({ send(core, it) }, read)
    }

    /**
     * For calls whose reply carries no value: the read lambda ignores the Bundle, so success
     * yields Result<Unit>.
     */
    private suspend fun unit(send: (IRnsCore, IRnsResultCallback) -> Unit): Result<Unit> =
        result(send) { }

    // ── Lifecycle ──────────────────────────────────────────────────────────

    override val networkStatus: Flow<NetworkStatus> =
        remote.observe(
            callback = { scope ->
                object : IRnsNetworkStatusCallback.Stub() {
                    // Stub methods run on a binder thread when the service calls back. A null
                    // status is dropped, and trySend does not suspend, so the binder thread is
                    // never held by a slow collector.
                    override fun onStatus(status: NetworkStatus?) {
                        status?.let(scope::trySend)
                    }
                }
            },
            register = IRnsCore::registerNetworkStatusObserver,
            unregister = IRnsCore::unregisterNetworkStatusObserver,
        )

    /**
     * The Result is returned to the caller, not thrown. persistTransportData is the one unit call
     * in this class that unwraps it.
     */
    override suspend fun initialize(config: ReticulumConfig) = unit { core, cb -> core.initialize(config, cb) }

    override suspend fun shutdown() = unit { core, cb -> core.shutdown(cb) }

    // ── Identity ───────────────────────────────────────────────────────────

    override suspend fun createIdentity() = result({ core, cb -> core.createIdentity(cb) }) { it.identity() }

    /**
     * Reads the reply through identity(), so the identity entry must be present. recallIdentity,
     * by contrast, allows that entry to be absent.
     */
    override suspend fun loadIdentity(path: String) = result({ core, cb -> core.loadIdentity(path, cb) }) { it.identity() }

    override suspend fun saveIdentity(
        identity: Identity,
        path: String,
    ) = unit { core, cb -> core.saveIdentity(identity, path, cb) }

    /**
     * Uses parcelable rather than required, so a reply without an identity entry gives null.
     * getOrThrow turns a failed call into an exception instead of a Result.
     */
    override suspend fun recallIdentity(hash: ByteArray): Identity? =
        result({ core, cb -> core.recallIdentity(hash, cb) }) { it.parcelable<Identity>("identity") }.getOrThrow()

    /**
     * The whole reply Bundle is converted to a map with toMap, and a failed call throws through
     * getOrThrow.
     */
    override suspend fun createIdentityWithName(displayName: String): Map<String, Any?> =
        result({ core, cb -> core.createIdentityWithName(displayName, cb) }) { it.toMap() }.getOrThrow()

    /**
     * Same shape as createIdentityWithName: the file bytes cross the binder, and the full reply
     * Bundle comes back as a map.
     */
    override suspend fun importIdentityFile(
        fileData: ByteArray,
        displayName: String,
    ): Map<String, Any?> = result({ core, cb -> core.importIdentityFile(fileData, displayName, cb) }) { it.toMap() }.getOrThrow()

    /**
     * checkNotNull throws IllegalStateException when awaitBytes yields null. This method therefore
     * never returns null, unlike getFullIdentityKey.
     */
    override suspend fun exportIdentityFile(
        keyData: ByteArray,
        filePath: String,
    ): ByteArray {
        val core = core()
        return checkNotNull(awaitBytes { core.exportIdentityFile(keyData, filePath, it) })
    }

    /**
     * A null from awaitBytes is passed to the caller unchanged.
     */
    override suspend fun getFullIdentityKey(): ByteArray? {
        val core = core()
        return awaitBytes { core.getFullIdentityKey(it) }
    }

    // ── Destinations and announces ─────────────────────────────────────────

    override suspend fun createDestination(
        identity: Identity,
        direction: Direction,
        type: DestinationType,
        appName: String,
        aspects: List<String>,
    ) = result({ core, cb -> core.createDestination(identity, direction, type, appName, aspects, cb) }) {
        // Read with required, so the reply must carry a destination entry for the read to succeed.
        it.required<Destination>("destination")
    }

    /**
     * appData may be null and is handed to the binder as is.
     */
    override suspend fun announceDestination(
        destination: Destination,
        appData: ByteArray?,
    ) = unit { core, cb -> core.announceDestination(destination, appData, cb) }

    override suspend fun triggerAutoAnnounce(displayName: String) = unit { core, cb -> core.triggerAutoAnnounce(displayName, cb) }

    /**
     * A function, not a property like networkStatus, so each call builds a new flow over the
     * announce register and unregister pair. Null events are dropped.
     */
    override fun observeAnnounces(): Flow<AnnounceEvent> =
        remote.observe(
            callback = { scope ->
                object : IRnsAnnounceCallback.Stub() {
                    override fun onAnnounce(event: AnnounceEvent?) {
                        event?.let(scope::trySend)
                    }
                }
            },
            register = IRnsCore::registerAnnounceObserver,
            unregister = IRnsCore::unregisterAnnounceObserver,
        )

    /**
     * Each (hashHex, publicKey) pair becomes a PeerIdentityEntry so the list can cross the binder.
     * The count comes from Bundle.getInt, which gives 0 when the key is missing. For example, two
     * pairs give a list of two entries, and a reply without count yields Result.success(0).
     */
    override suspend fun restorePeerIdentities(peers: List<Pair<String, ByteArray>>): Result<Int> {
        val entries = peers.map { (hashHex, publicKey) -> PeerIdentityEntry(hashHex, publicKey) }
        return result({ core, cb -> core.restorePeerIdentities(entries, cb) }) { it.getInt("count") }
    }

    /**
     * Same as restorePeerIdentities, but each destination hash hex is paired with its stored bytes
     * in an AnnounceRestoreEntry.
     */
    override suspend fun restoreAnnounceIdentities(announces: List<Pair<String, ByteArray>>): Result<Int> {
        val entries = announces.map { (destHashHex, bytes) -> AnnounceRestoreEntry(destHashHex, bytes) }
        return result({ core, cb -> core.restoreAnnounceIdentities(entries, cb) }) { it.getInt("count") }
    }

    // ── Packets and links ──────────────────────────────────────────────────

    override suspend fun sendPacket(
        destination: Destination,
        data: ByteArray,
        packetType: PacketType,
    ) = result({ core, cb -> core.sendPacket(destination, data, packetType, cb) }) { it.required<PacketReceipt>("receipt") }

    /**
     * A new flow on each call, like observeAnnounces. Null packets are dropped.
     */
    override fun observePackets(): Flow<ReceivedPacket> =
        remote.observe(
            callback = { scope ->
                object : IRnsPacketCallback.Stub() {
                    override fun onPacket(packet: ReceivedPacket?) {
                        packet?.let(scope::trySend)
                    }
                }
            },
            register = IRnsCore::registerPacketObserver,
            unregister = IRnsCore::unregisterPacketObserver,
        )

    /**
     * The reply must hold a link entry, read with required.
     */
    override suspend fun establishLink(destination: Destination) =
        result({ core, cb -> core.establishLink(destination, cb) }) { it.required<Link>("link") }

    override suspend fun closeLink(link: Link) = unit { core, cb -> core.closeLink(link, cb) }

    override suspend fun sendOverLink(
        link: Link,
        data: ByteArray,
    ) = unit { core, cb -> core.sendOverLink(link, data, cb) }

    /**
     * Each emitted Link is one event as sent by the service. Null links are dropped.
     */
    override fun observeLinkEvents(): Flow<Link> =
        remote.observe(
            callback = { scope ->
                object : IRnsLinkEventCallback.Stub() {
                    override fun onLinkEvent(link: Link?) {
                        link?.let(scope::trySend)
                    }
                }
            },
            register = IRnsCore::registerLinkObserver,
            unregister = IRnsCore::unregisterLinkObserver,
        )

    /**
     * Unlike establishConversationLink, this unwraps with getOrThrow, so a failed call throws
     * instead of returning a Result.
     */
    override suspend fun probeLinkSpeed(
        destinationHash: ByteArray,
        timeoutSeconds: Float,
        deliveryMethod: String,
    ): LinkSpeedProbeResult =
        result({ core, cb -> core.probeLinkSpeed(destinationHash, timeoutSeconds, deliveryMethod, cb) }) {
            it.required<LinkSpeedProbeResult>("probe")
        }.getOrThrow()

    /**
     * Returns the Result. The value sits under link_result, the same key that
     * getConversationLinkStatus reads.
     */
    override suspend fun establishConversationLink(
        destinationHash: ByteArray,
        timeoutSeconds: Float,
    ) = result({ core, cb -> core.establishConversationLink(destinationHash, timeoutSeconds, cb) }) {
        it.required<LinkSpeedProbeResult>("link_result")
    }

    /**
     * The Boolean comes straight from awaitBool, with no Bundle in between.
     */
    override suspend fun closeConversationLink(destinationHash: ByteArray): Boolean {
        val core = core()
        return awaitBool { core.closeConversationLink(destinationHash, it) }
    }

    /**
     * parcelable allows a reply without link_result, which gives null. A failed call throws
     * through getOrThrow.
     */
    override suspend fun getConversationLinkStatus(destinationHash: ByteArray): LinkSpeedProbeResult? =
        result({ core, cb -> core.getConversationLinkStatus(destinationHash, cb) }) {
            it.parcelable<LinkSpeedProbeResult>("link_result")
        }.getOrThrow()

    // ── Paths and transport ────────────────────────────────────────────────

    override suspend fun hasPath(destinationHash: ByteArray): Boolean {
        val core = core()
        return awaitBool { core.hasPath(destinationHash, it) }
    }

    override suspend fun requestPath(destinationHash: ByteArray) = unit { core, cb -> core.requestPath(destinationHash, cb) }

    /**
     * A null Int from awaitInt is passed on as is.
     */
    override suspend fun getHopCount(destinationHash: ByteArray): Int? {
        val core = core()
        return awaitInt { core.getHopCount(destinationHash, it) }
    }

    override suspend fun getNextHopInterfaceName(destinationHash: ByteArray): String? {
        val core = core()
        return awaitString { core.getNextHopInterfaceName(destinationHash, it) }
    }

    override suspend fun getPathTableHashes(): List<String> {
        val core = core()
        return awaitStringList { core.getPathTableHashes(it) }
    }

    /**
     * Unlike every other unit call in this class, the Result is unwrapped here, so a failure is
     * thrown and the method returns plain Unit.
     */
    override suspend fun persistTransportData() = unit { core, cb -> core.persistTransportData(cb) }.getOrThrow()

    override suspend fun isTransportEnabled(): Boolean {
        val core = core()
        return awaitBool { core.isTransportEnabled(it) }
    }

    // ── Blocking ───────────────────────────────────────────────────────────

    override suspend fun blockDestination(destHashHex: String) = unit { core, cb -> core.blockDestination(destHashHex, cb) }

    override suspend fun unblockDestination(destHashHex: String) = unit { core, cb -> core.unblockDestination(destHashHex, cb) }

    override suspend fun blockIdentity(identityHashHex: String) = unit { core, cb -> core.blockIdentity(identityHashHex, cb) }

    override suspend fun unblockIdentity(identityHashHex: String) = unit { core, cb -> core.unblockIdentity(identityHashHex, cb) }

    /**
     * Blackholing uses its own binder method, separate from blockIdentity. Like the block calls,
     * it sends the hex string unchanged and returns a Result.
     */
    override suspend fun blackholeIdentity(identityHashHex: String) = unit { core, cb -> core.blackholeIdentity(identityHashHex, cb) }

    override suspend fun unblackholeIdentity(identityHashHex: String) = unit { core, cb -> core.unblackholeIdentity(identityHashHex, cb) }

    /**
     * Shared reader for createIdentity and loadIdentity; the identity entry is required.
     */
    private fun Bundle.identity(): Identity = required("identity")
}
