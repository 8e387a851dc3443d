/*
 * Implements RnsTransportAdmin in the client process by forwarding each call to the
 * IRnsTransportAdmin binder held in remote, which is null until the service is bound. Event
 * streams use flatMapLatest over the non-null binders, so a rebind registers again on the new
 * binder and drops the old registration, and they are shared on scope. Suspending queries first
 * wait for a binder through awaitRemote and then for the callback's reply. The two non-suspending
 * members use whichever binder is current and block the calling thread. interfaceStatusReady
 * connects the collector started in init to reloadInterfaces, which must not send before it
 * completes.
 */
package network.columba.app.rns.ipc.client

import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import androidx.core.os.BundleCompat
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import network.columba.app.rns.api.RnsError
import network.columba.app.rns.api.RnsException
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.BatteryProfile
import network.columba.app.rns.api.model.DiscoveredInterface
import network.columba.app.rns.api.model.FailedInterface
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.ipc.IRnsTransportAdmin
import network.columba.app.rns.ipc.callback.IRnsResultCallback
import network.columba.app.rns.ipc.callback.IRnsStringEventCallback
import network.columba.app.rns.ipc.toMap

/**
 * [RnsTransportAdmin] over the binder of the service process. The interface status stream is
 * registered for the client's whole life on [scope]; a reload waits until that registration is
 * in place, so the statuses it causes are not missed.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ClientRnsTransportAdmin(
    private val remote: StateFlow<IRnsTransportAdmin?>,
    private val scope: CoroutineScope,
) : RnsTransportAdmin {
    /**
     * Backing flow for interfaceStatusFlow. With replay = 1, a subscriber that arrives after a
     * status was emitted still receives the most recent status string, but not the older ones.
     */
    internal val interfaceStatusShared = MutableSharedFlow<String>(replay = 1)
    /**
     * reloadInterfaces suspends on this before it sends anything. It reaches the ready callback
     * through this instance. A CompletableDeferred completes at most once, so a registration made
     * again after a rebind does not make reload wait again.
     */
    internal val interfaceStatusReady = CompletableDeferred<Unit>()

    init {
        // Launched at construction and kept running for the life of scope, whether or not anyone
        // subscribes. Statuses caused by a reload are therefore collected into
        // interfaceStatusShared even when no UI collector exists yet.
        scope.launch {
            remote
                .filterNotNull()
                .flatMapLatest { admin ->
                    callbackFlow {
                        // One event callback per binder; awaitClose later unregisters this same
                        // instance.
                        val cb = InterfaceStatusStringCallback(this)
                        try {
                            // The service gets both the status callback and a ready callback tied
                            // to this client; the ready callback is how interfaceStatusReady can
                            // be completed.
                            admin.registerInterfaceStatusObserver(cb, InterfaceStatusReadyCallback(this@ClientRnsTransportAdmin))
                        } catch (e: RemoteException) {
                            Log.w(TAG, "interface status registration failed; :reticulum backend dead", e)
                            // Closing without a cause ends only this inner flow. flatMapLatest
                            // keeps collecting remote and registers again when the next non-null
                            // binder appears.
                            close()
                            return@callbackFlow
                        }
                        // Runs when flatMapLatest cancels this inner flow for a newer binder, or
                        // when scope ends. runCatching swallows the failure of a binder that has
                        // already died.
                        awaitClose { runCatching { admin.unregisterInterfaceStatusObserver(cb) } }
                    }
                }.collect(InterfaceStatusCollector(this@ClientRnsTransportAdmin))
        }
    }

    /**
     * Read-only view, so collectors cannot emit statuses themselves.
     */
    override val interfaceStatusFlow: SharedFlow<String> = interfaceStatusShared.asSharedFlow()

    /**
     * WhileSubscribed with no timeout holds the remote registration only while at least one
     * collector exists, and drops it when the last one leaves. Nothing is replayed, so a collector
     * sees only the changes that happen after it starts.
     */
    override val interfaceStatusChanged: SharedFlow<Unit> =
        remote
            .observe(
                callback = ::UnitFlowCallback,
                register = IRnsTransportAdmin::registerInterfaceStatusChangedObserver,
                unregister = IRnsTransportAdmin::unregisterInterfaceStatusChangedObserver,
            ).shareIn(scope, SharingStarted.WhileSubscribed())

    override val bleConnectionsFlow: SharedFlow<String> =
        stringEvents(IRnsTransportAdmin::registerBleConnectionsObserver, IRnsTransportAdmin::unregisterBleConnectionsObserver)

    override val debugInfoFlow: SharedFlow<String> =
        stringEvents(IRnsTransportAdmin::registerDebugInfoObserver, IRnsTransportAdmin::unregisterDebugInfoObserver)

    override val reactionReceivedFlow: SharedFlow<String?> =
        stringEvents(IRnsTransportAdmin::registerReactionReceivedObserver, IRnsTransportAdmin::unregisterReactionReceivedObserver)

    /**
     * Builds one shared event stream from a register/unregister pair. Each new binder from remote
     * gets a fresh callbackFlow, and the previous one is cancelled. Sharing is WhileSubscribed, so
     * nothing is registered on the service until the first collector arrives.
     */
    private fun stringEvents(
        register: IRnsTransportAdmin.(IRnsStringEventCallback) -> Unit,
        unregister: IRnsTransportAdmin.(IRnsStringEventCallback) -> Unit,
    ): SharedFlow<String> =
        remote
            .filterNotNull()
            .flatMapLatest { admin -> callbackFlow { stringEventFlowBlock({ admin.register(it) }, { admin.unregister(it) }) } }
            .shareIn(scope, SharingStarted.WhileSubscribed())

    /**
     * Common path for calls that answer with a Bundle. It suspends until a binder is bound, passes
     * send the binder and a result callback, and maps the reply Bundle with read. getOrThrow
     * rethrows a failed result in the caller. Example: getDebugInfo maps the whole Bundle with
     * toMap.
     */
    private suspend fun <T> result(
        send: (IRnsTransportAdmin, IRnsResultCallback) -> Unit,
        read: (Bundle) -> T,
    ): T {
        val admin = remote.awaitRemote()
        return awaitResult({ send(admin, it) }, read).getOrThrow()
    }

    /**
     * Suspends until remote holds a binder; it never throws BackendNotReady, unlike
     * connectedAdmin.
     */
    private suspend fun admin() = remote.awaitRemote()

    /** The connected admin for a call that cannot wait for the service to be bound. */
    private fun connectedAdmin() = remote.value ?: throw RnsException(RnsError.BackendNotReady)

    /**
     * Waiting first means the status observer is registered on the service before the reload
     * starts, so its statuses reach interfaceStatusShared. The empty read lambda discards the
     * reply body; only success or failure matters.
     */
    override suspend fun reloadInterfaces(configs: List<InterfaceConfig>) {
        interfaceStatusReady.await()
        result({ admin, cb -> admin.reloadInterfaces(configs, cb) }) { }
    }

    /**
     * A missing "interfaces" list in the reply gives an empty list through the interfaces helper.
     */
    override suspend fun getDiscoveredInterfaces(): List<DiscoveredInterface> =
        result({ admin, cb -> admin.getDiscoveredInterfaces(cb) }) { it.interfaces<DiscoveredInterface>() }

    override suspend fun getFailedInterfaces(): List<FailedInterface> =
        result({ admin, cb -> admin.getFailedInterfaces(cb) }) { it.interfaces<FailedInterface>() }

    /** The interface's statistics; empty when the backend has none for it. */
    override suspend fun getInterfaceStats(interfaceName: String): Map<String, Any> =
        result({ admin, cb -> admin.getInterfaceStats(interfaceName, cb) }) { bundle ->
            if (bundle.getBoolean("has_stats")) bundle.toMap() - "has_stats" else emptyMap()
        }

    override suspend fun reconnectRNodeInterface() = result({ admin, cb -> admin.reconnectRNodeInterface(cb) }) { }

    /**
     * Each boolean query waits for a bound binder, then suspends until the callback answers.
     */
    override suspend fun isSharedInstanceAvailable(): Boolean {
        val admin = admin()
        return awaitBool { admin.isSharedInstanceAvailable(it) }
    }

    override suspend fun isHostingSharedInstance(): Boolean {
        val admin = admin()
        return awaitBool { admin.isHostingSharedInstance(it) }
    }

    override suspend fun getSharedInstanceAccessConfig(): String? {
        val admin = admin()
        return awaitString { admin.getSharedInstanceAccessConfig(it) }
    }

    /**
     * Not suspending, so it throws BackendNotReady at once when unbound and otherwise blocks the
     * calling thread in runBlocking until the reply arrives. checkNotNull turns a null reply into
     * IllegalStateException.
     */
    override fun getBleConnectionDetails(): String {
        val admin = connectedAdmin()
        return checkNotNull(runBlocking { awaitString { admin.getBleConnectionDetails(it) } })
    }

    /**
     * Every read of this property is a blocking binder round trip, with the same BackendNotReady
     * and checkNotNull failures as getBleConnectionDetails.
     */
    override val rNodeRssi: Int
        get() {
            val admin = connectedAdmin()
            return checkNotNull(runBlocking { awaitInt { admin.getRNodeRssi(it) } })
        }

    /**
     * Suspends rather than blocks; a null battery reply throws IllegalStateException through
     * checkNotNull.
     */
    override suspend fun getRNodeBattery(): Int {
        val admin = admin()
        return checkNotNull(awaitInt { admin.getRNodeBattery(it) })
    }

    override suspend fun getDebugInfo(): Map<String, Any> = result({ admin, cb -> admin.getDebugInfo(cb) }) { it.toMap() }

    override suspend fun isDiscoveryEnabled(): Boolean {
        val admin = admin()
        return awaitBool { admin.isDiscoveryEnabled(it) }
    }

    override suspend fun setDiscoveryEnabled(enabled: Boolean) = result({ admin, cb -> admin.setDiscoveryEnabled(enabled, cb) }) { }

    override suspend fun setAutoconnectLimit(count: Int) = result({ admin, cb -> admin.setAutoconnectLimit(count, cb) }) { }

    override suspend fun setAutoconnectIfacOnly(enabled: Boolean) = result({ admin, cb -> admin.setAutoconnectIfacOnly(enabled, cb) }) { }

    /**
     * toSet collapses any duplicate endpoint strings in the reply list.
     */
    override suspend fun getAutoconnectedEndpoints(): Set<String> {
        val admin = admin()
        return awaitStringList { admin.getAutoconnectedEndpoints(it) }.toSet()
    }

    /**
     * Not suspending; the call is passed to sendLater with scope instead of being awaited here.
     */
    override fun setBatteryProfile(profile: BatteryProfile) = remote.sendLater(scope) { it.setBatteryProfile(profile) }

    /**
     * Reads the parcelable list under "interfaces" with the given class; a missing key yields an
     * empty list instead of null.
     */
    private inline fun <reified T : android.os.Parcelable> Bundle.interfaces(): List<T> =
        BundleCompat.getParcelableArrayList(this, "interfaces", T::class.java).orEmpty()

    private companion object {
        const val TAG = "ClientRnsTransportAdmin"
    }
}
