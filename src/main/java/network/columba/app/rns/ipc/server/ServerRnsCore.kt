/*
 * Takes each IRnsCore binder call, runs the work on the coroutine scope and replies later through
 * the callback the client passed in. One-shot calls go either through dispatch, which hands off to
 * a per-operation helper, or through launchAnswer, which gets the callback and a block that calls
 * impl. Each of the four ObserverHubs fans out one impl stream to the clients registered for it.
 * The file also copies identity-key result maps into Bundles. For example, a map holding "success"
 * to true and "error" to 5 yields a Bundle with only success set, because 5 is not a String.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.model.AnnounceEvent
import network.columba.app.rns.api.model.AnnounceRestoreEntry
import network.columba.app.rns.api.model.Destination
import network.columba.app.rns.api.model.DestinationType
import network.columba.app.rns.api.model.Direction
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.Link
import network.columba.app.rns.api.model.NetworkStatus
import network.columba.app.rns.api.model.PacketType
import network.columba.app.rns.api.model.PeerIdentityEntry
import network.columba.app.rns.api.model.ReceivedPacket
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.ipc.IRnsCore
import network.columba.app.rns.ipc.callback.IRnsAnnounceCallback
import network.columba.app.rns.ipc.callback.IRnsBoolCallback
import network.columba.app.rns.ipc.callback.IRnsByteArrayCallback
import network.columba.app.rns.ipc.callback.IRnsIntCallback
import network.columba.app.rns.ipc.callback.IRnsLinkEventCallback
import network.columba.app.rns.ipc.callback.IRnsNetworkStatusCallback
import network.columba.app.rns.ipc.callback.IRnsPacketCallback
import network.columba.app.rns.ipc.callback.IRnsResultCallback
import network.columba.app.rns.ipc.callback.IRnsStringCallback
import network.columba.app.rns.ipc.callback.IRnsStringListCallback

/**
 * Serves [impl] to other processes as [IRnsCore]. Every call runs on [scope] and answers through
 * its callback; the observers are fanned out by [ObserverHub]s.
 */
class ServerRnsCore(
    val impl: RnsCore,
    private val scope: CoroutineScope,
) : IRnsCore.Stub() {
    /**
     * Network status is a property on impl, so this hub gets a lambda that reads it; the other
     * three hubs take method references. Each hub receives the scope, the function that yields its
     * stream, a way to reach each callback's IBinder, and the call that hands one value to one
     * callback.
     */
    private val networkStatusHub =
        ObserverHub<NetworkStatus, IRnsNetworkStatusCallback>(scope, { impl.networkStatus }, IRnsNetworkStatusCallback::asBinder) { cb, v ->
            cb.onStatus(v)
        }
    /**
     * Each ReceivedPacket from impl.observePackets goes to registered packet callbacks through
     * onPacket.
     */
    private val packetHub =
        ObserverHub<ReceivedPacket, IRnsPacketCallback>(scope, impl::observePackets, IRnsPacketCallback::asBinder) { cb, v ->
            cb.onPacket(v)
        }
    /**
     * Link events arrive as Link values from impl.observeLinkEvents and go out through
     * onLinkEvent.
     */
    private val linkHub =
        ObserverHub<Link, IRnsLinkEventCallback>(scope, impl::observeLinkEvents, IRnsLinkEventCallback::asBinder) { cb, v ->
            cb.onLinkEvent(v)
        }
    /**
     * Announces from impl.observeAnnounces go to each announce callback's onAnnounce.
     */
    private val announceHub =
        ObserverHub<AnnounceEvent, IRnsAnnounceCallback>(scope, impl::observeAnnounces, IRnsAnnounceCallback::asBinder) { cb, v ->
            cb.onAnnounce(v)
        }

    /**
     * Launches the block on scope and returns at once, so the binder thread that delivered the
     * call is freed while the work suspends. Each call gets its own coroutine, so this class sets
     * no order between the replies to two calls.
     */
    private fun dispatch(block: suspend () -> Unit) {
        // The Job from launch is discarded, so a dispatched call can only be cancelled by
        // cancelling scope.
        scope.launch { block() }
    }

    // ── Lifecycle ──────────────────────────────────────────────────────────

    override fun initialize(
        config: ReticulumConfig,
        callback: IRnsResultCallback,
    ) = dispatch { initializeDispatch(impl, callback, config) }

    /**
     * Passes this server rather than impl, because shutdownDispatch reaches impl through
     * server.impl.
     */
    override fun shutdown(callback: IRnsResultCallback) = dispatch { shutdownDispatch(this, callback) }

    /**
     * Answers once with the current status; updates need registerNetworkStatusObserver.
     */
    override fun getCurrentNetworkStatus(callback: IRnsNetworkStatusCallback) =
        dispatch {
            // first suspends until the status flow emits and then takes that value, so a flow that
            // never emits leaves this callback unanswered.
            val status = impl.networkStatus.first()
            // The reply runs inside ignoreDeadCaller rather than going through safeSuccess and
            // safeError as the helper-based calls do.
            ignoreDeadCaller { callback.onStatus(status) }
        }

    /**
     * Registering and unregistering run on the binder thread without dispatch. asBinder lets the
     * hub match a remote callback, since AIDL can hand each call a new proxy object for the same
     * IBinder.
     */
    override fun registerNetworkStatusObserver(callback: IRnsNetworkStatusCallback) = networkStatusHub.register(callback)

    /**
     * The callback passed here must wrap the same remote binder that was registered, though the
     * proxy instance may differ.
     */
    override fun unregisterNetworkStatusObserver(callback: IRnsNetworkStatusCallback) = networkStatusHub.unregister(callback)

    // ── Identity ───────────────────────────────────────────────────────────

    override fun createIdentity(callback: IRnsResultCallback) = dispatch { dispatchCreateIdentity(callback) }

    /**
     * The path string is used in the process that hosts this server, because the helper and impl
     * both run here.
     */
    override fun loadIdentity(
        path: String,
        callback: IRnsResultCallback,
    ) = dispatch { loadIdentityDispatch(impl, callback, path) }

    override fun saveIdentity(
        identity: Identity,
        path: String,
        callback: IRnsResultCallback,
    ) = dispatch { saveIdentityDispatch(callback, this, identity, path) }

    override fun recallIdentity(
        hash: ByteArray,
        callback: IRnsResultCallback,
    ) = dispatch { recallIdentityDispatch(callback, this, hash) }

    override fun createIdentityWithName(
        name: String,
        callback: IRnsResultCallback,
    ) = dispatch { dispatchCreateIdentityWithName(callback, name) }

    override fun importIdentityFile(
        data: ByteArray,
        password: String,
        callback: IRnsResultCallback,
    ) = dispatch { importIdentityFileDispatch(impl, callback, data, password) }

    override fun exportIdentityFile(
        identityHash: ByteArray,
        password: String,
        callback: IRnsByteArrayCallback,
    ) = dispatch { dispatchExportIdentityFile(callback, identityHash, password) }

    override fun getFullIdentityKey(callback: IRnsByteArrayCallback) = dispatch { dispatchFullIdentityKey(callback) }

    // ── Destinations and announces ─────────────────────────────────────────

    override fun createDestination(
        identity: Identity,
        direction: Direction,
        type: DestinationType,
        appName: String,
        aspects: List<String>,
        callback: IRnsResultCallback,
    ) = dispatch { dispatchCreateDestination(callback, identity, direction, type, appName, aspects) }

    /**
     * Handled inline: launchAnswer gets the callback and a block that calls impl, and
     * bundleOrThrow turns impl's result into the reply Bundle. appData may be null.
     */
    override fun announceDestination(
        destination: Destination,
        appData: ByteArray?,
        callback: IRnsResultCallback,
    ) {
        scope.launchAnswer(callback) { impl.announceDestination(destination, appData).bundleOrThrow() }
    }

    /**
     * The hex string is the only string argument triggerAutoAnnounceDispatch takes, and it reaches
     * impl.triggerAutoAnnounce unchanged.
     */
    override fun triggerAutoAnnounce(
        destHashHex: String,
        callback: IRnsResultCallback,
    ) = dispatch { triggerAutoAnnounceDispatch(this, callback, destHashHex) }

    override fun registerAnnounceObserver(callback: IRnsAnnounceCallback) = announceHub.register(callback)

    override fun unregisterAnnounceObserver(callback: IRnsAnnounceCallback) = announceHub.unregister(callback)

    override fun restorePeerIdentities(
        entries: List<PeerIdentityEntry>,
        callback: IRnsResultCallback,
    ) = dispatch { restorePeerIdentitiesDispatch(callback, this, entries) }

    override fun restoreAnnounceIdentities(
        entries: List<AnnounceRestoreEntry>,
        callback: IRnsResultCallback,
    ) = dispatch { restoreAnnounceIdentitiesDispatch(callback, this, entries) }

    // ── Packets and links ──────────────────────────────────────────────────

    override fun sendPacket(
        destination: Destination,
        data: ByteArray,
        packetType: PacketType,
        callback: IRnsResultCallback,
    ) = dispatch { sendPacketDispatch(this, callback, destination, data, packetType) }

    override fun registerPacketObserver(callback: IRnsPacketCallback) = packetHub.register(callback)

    override fun unregisterPacketObserver(callback: IRnsPacketCallback) = packetHub.unregister(callback)

    override fun establishLink(
        destination: Destination,
        callback: IRnsResultCallback,
    ) = dispatch { dispatchEstablishLink(callback, destination) }

    /**
     * Uses the same inline launchAnswer form as announceDestination, with impl.closeLink's result
     * going through bundleOrThrow.
     */
    override fun closeLink(
        link: Link,
        callback: IRnsResultCallback,
    ) {
        scope.launchAnswer(callback) { impl.closeLink(link).bundleOrThrow() }
    }

    override fun sendOverLink(
        link: Link,
        data: ByteArray,
        callback: IRnsResultCallback,
    ) = dispatch { sendOverLinkDispatch(callback, this, link, data) }

    override fun registerLinkObserver(callback: IRnsLinkEventCallback) = linkHub.register(callback)

    override fun unregisterLinkObserver(callback: IRnsLinkEventCallback) = linkHub.unregister(callback)

    /**
     * timeoutSeconds and requestId are passed on unchanged, and the helper gets impl rather than
     * this server.
     */
    override fun probeLinkSpeed(
        destHash: ByteArray,
        timeoutSeconds: Float,
        requestId: String,
        callback: IRnsResultCallback,
    ) = dispatch { probeLinkSpeedDispatch(impl, callback, destHash, timeoutSeconds, requestId) }

    override fun establishConversationLink(
        peerIdentityHash: ByteArray,
        timeoutSeconds: Float,
        callback: IRnsResultCallback,
    ) = dispatch { dispatchEstablishConversationLink(callback, peerIdentityHash, timeoutSeconds) }

    /**
     * The block's value goes to launchAnswer as-is, with no bundleOrThrow, because the reply goes
     * to an IRnsBoolCallback rather than a result callback.
     */
    override fun closeConversationLink(
        destHashBytes: ByteArray,
        callback: IRnsBoolCallback,
    ) {
        scope.launchAnswer(callback) { impl.closeConversationLink(destHashBytes) }
    }

    override fun getConversationLinkStatus(
        destHashBytes: ByteArray,
        callback: IRnsResultCallback,
    ) = dispatch { dispatchConversationLinkStatus(callback, destHashBytes) }

    // ── Paths and transport ────────────────────────────────────────────────

    override fun hasPath(
        hash: ByteArray,
        callback: IRnsBoolCallback,
    ) = dispatch { dispatchHasPath(callback, hash) }

    override fun requestPath(
        hash: ByteArray,
        callback: IRnsResultCallback,
    ) = dispatch { requestPathDispatch(callback, this, hash) }

    override fun persistTransportData(callback: IRnsResultCallback) = dispatch { persistTransportDataDispatch(impl, callback) }

    override fun getHopCount(
        destHash: ByteArray,
        callback: IRnsIntCallback,
    ) = dispatch { dispatchHopCount(callback, destHash) }

    override fun getNextHopInterfaceName(
        destHash: ByteArray,
        callback: IRnsStringCallback,
    ) = dispatch { dispatchNextHopInterfaceName(callback, destHash) }

    override fun getPathTableHashes(callback: IRnsStringListCallback) = dispatch { dispatchPathTableHashes(callback) }

    override fun isTransportEnabled(callback: IRnsBoolCallback) = dispatch { isTransportEnabledDispatchBool(impl, callback) }

    // ── Blocking ───────────────────────────────────────────────────────────

    override fun blockDestination(
        destHashHex: String,
        callback: IRnsResultCallback,
    ) {
        // Blocking runs inline through launchAnswer, while the unblocking counterpart goes through
        // a dispatch helper. Both pass the same hex string to impl.
        scope.launchAnswer(callback) { impl.blockDestination(destHashHex).bundleOrThrow() }
    }

    override fun unblockDestination(
        destHashHex: String,
        callback: IRnsResultCallback,
    ) = dispatch { unblockDestinationDispatch(this, callback, destHashHex) }

    override fun blockIdentity(
        identityHashHex: String,
        callback: IRnsResultCallback,
    ) {
        scope.launchAnswer(callback) { impl.blockIdentity(identityHashHex).bundleOrThrow() }
    }

    override fun unblockIdentity(
        identityHashHex: String,
        callback: IRnsResultCallback,
    ) = dispatch { unblockIdentityDispatch(this, callback, identityHashHex) }

    override fun blackholeIdentity(
        identityHashHex: String,
        callback: IRnsResultCallback,
    ) {
        // Blackholing is paired with unblackholeIdentity below, which uses a dispatch helper
        // instead of launchAnswer.
        scope.launchAnswer(callback) { impl.blackholeIdentity(identityHashHex).bundleOrThrow() }
    }

    override fun unblackholeIdentity(
        identityHashHex: String,
        callback: IRnsResultCallback,
    ) = dispatch { unblackholeIdentityDispatch(this, callback, identityHashHex) }
}

/**
 * Copies the known identity-key entries of this map into a Bundle, skipping
 * entries that are missing or of the wrong type.
 */
internal fun Map<String, Any?>.toIdentityKeyBundle(): Bundle =
    Bundle().apply {
        (this@toIdentityKeyBundle["success"] as? Boolean)?.let { putBoolean("success", it) }
        (this@toIdentityKeyBundle["error"] as? String)?.let { putString("error", it) }
        (this@toIdentityKeyBundle["key_data"] as? ByteArray)?.let { putByteArray("key_data", it) }
        (this@toIdentityKeyBundle["display_name"] as? String)?.let { putString("display_name", it) }
        (this@toIdentityKeyBundle["identity_hash"] as? String)?.let { putString("identity_hash", it) }
        (this@toIdentityKeyBundle["destination_hash"] as? String)?.let { putString("destination_hash", it) }
        (this@toIdentityKeyBundle["file_path"] as? String)?.let { putString("file_path", it) }
        (this@toIdentityKeyBundle["public_key"] as? ByteArray)?.let { putByteArray("public_key", it) }
    }
