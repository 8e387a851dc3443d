/*
 * Exposes an RnsTransportAdmin implementation to other processes through the IRnsTransportAdmin
 * binder stub. Most requests are handed to the coroutine scope and answered later through the
 * client's callback, so the binder call returns before the work is done. Observer registrations go
 * to ObserverHub instances, each built from a lambda that yields an upstream flow from impl, the
 * callback's asBinder function and a delivery function. All hubs and launched work share the one
 * scope passed to the constructor.
 */
package network.columba.app.rns.ipc.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.BatteryProfile
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.ipc.IRnsTransportAdmin
import network.columba.app.rns.ipc.callback.IRnsBoolCallback
import network.columba.app.rns.ipc.callback.IRnsIntCallback
import network.columba.app.rns.ipc.callback.IRnsResultCallback
import network.columba.app.rns.ipc.callback.IRnsStringCallback
import network.columba.app.rns.ipc.callback.IRnsStringEventCallback
import network.columba.app.rns.ipc.callback.IRnsStringListCallback
import network.columba.app.rns.ipc.callback.IRnsUnitEventCallback
import network.columba.app.rns.ipc.toBundle

// Fans out each String from the upstream flow to the registered string event callbacks.
fun stringHub(scope: CoroutineScope, upstream: () -> Flow<String>) =
    ObserverHub<String, IRnsStringEventCallback>(scope, upstream, IRnsStringEventCallback::asBinder) { cb, v -> cb.onString(v) }

/**
 * Serves [impl] to other processes as [IRnsTransportAdmin]. The interface status observer is
 * registered together with a callback that is signalled once the registration is in place.
 */
class ServerRnsTransportAdmin(
    val impl: RnsTransportAdmin,
    private val scope: CoroutineScope,
) : IRnsTransportAdmin.Stub() {
    /**
     * The flow carries Unit, so the delivered value is ignored and each emission becomes a bare
     * onEvent call.
     */
    private val interfaceStatusChangedHub =
        ObserverHub<Unit, IRnsUnitEventCallback>(scope, { impl.interfaceStatusChanged }, IRnsUnitEventCallback::asBinder) { cb, _ ->
            cb.onEvent()
        }
    private val interfaceStatusHub = stringHub(scope) { impl.interfaceStatusFlow }
    private val bleConnectionsHub = stringHub(scope) { impl.bleConnectionsFlow }
    private val debugInfoHub = stringHub(scope) { impl.debugInfoFlow }
    /**
     * filterNotNull drops null reactions so the hub can carry plain Strings; clients never receive
     * a null.
     */
    private val reactionReceivedHub = stringHub(scope) { impl.reactionReceivedFlow.filterNotNull() }

    /**
     * Launches the block and returns at once. Each call is its own coroutine, so this method puts
     * no order between two dispatched requests; any order comes from the scope's dispatcher.
     */
    private fun dispatch(block: suspend () -> Unit) {
        scope.launch { block() }
    }

    /**
     * Runs synchronously on the binder thread with no callback, so any exception from impl
     * surfaces in this call rather than through a callback.
     */
    override fun setBatteryProfile(profile: BatteryProfile) = impl.setBatteryProfile(profile)

    override fun reloadInterfaces(
        configs: List<InterfaceConfig>,
        callback: IRnsResultCallback,
    ) = dispatch { reloadInterfacesDispatch(callback, configs) }

    /**
     * The helper replies with an empty success bundle, or with the mapped error if impl or the
     * success callback throws.
     */
    override fun setDiscoveryEnabled(
        enabled: Boolean,
        callback: IRnsResultCallback,
    ) = dispatch { dispatchSetDiscoveryEnabled(callback, enabled) }

    /**
     * The limit is passed to impl unchanged, with no range check here. Success or the mapped error
     * is reported as for discovery.
     */
    override fun setAutoconnectLimit(
        maxEndpoints: Int,
        callback: IRnsResultCallback,
    ) = dispatch { dispatchSetAutoconnectLimit(callback, maxEndpoints) }

    override fun setAutoconnectIfacOnly(
        ifacOnly: Boolean,
        callback: IRnsResultCallback,
    ) = dispatch { setAutoconnectIfacOnlyDispatch(callback, ifacOnly) }

    /**
     * The helper receives this server rather than impl, since it is called from inside the lambda.
     */
    override fun getDiscoveredInterfaces(callback: IRnsResultCallback) =
        dispatch { serverRnsTransportAdminGetDiscoveredInterfacesDispatch(callback, this) }

    override fun isDiscoveryEnabled(callback: IRnsBoolCallback) = dispatch { isDiscoveryEnabledDispatchBool(callback) }

    override fun getAutoconnectedEndpoints(callback: IRnsStringListCallback) {
        // The result goes through toList so the string-list callback always receives a List.
        scope.launchAnswer(callback) { impl.getAutoconnectedEndpoints().toList() }
    }

    override fun isSharedInstanceAvailable(callback: IRnsBoolCallback) = dispatch { isSharedInstanceAvailableDispatchBool(callback) }

    override fun isHostingSharedInstance(callback: IRnsBoolCallback) = dispatch { isHostingSharedInstanceDispatchBool(callback) }

    override fun getSharedInstanceAccessConfig(callback: IRnsStringCallback) =
        dispatch { serverRnsTransportAdminGetSharedInstanceAccessConfigDispatch(callback, this) }

    override fun getDebugInfo(callback: IRnsResultCallback) {
        // The debug info is converted with toBundle so it can travel back through the result
        // callback.
        scope.launchAnswer(callback) { impl.getDebugInfo().toBundle() }
    }

    override fun getFailedInterfaces(callback: IRnsResultCallback) =
        dispatch { serverRnsTransportAdminGetFailedInterfacesDispatch(callback, this) }

    override fun getInterfaceStats(
        type: String,
        callback: IRnsResultCallback,
    ) = dispatch { serverRnsTransportAdminGetInterfaceStatsDispatch(callback, this, type) }

    override fun reconnectRNodeInterface(callback: IRnsResultCallback) = dispatch { reconnectRNodeInterfaceDispatch(callback) }

    // Answered on the binder thread: the RSSI is a plain property read and the client waits for it.
    override fun getRNodeRssi(callback: IRnsIntCallback) = serverRnsTransportAdminGetRNodeRssiDispatch(callback, this)

    /**
     * Unlike the RSSI read above, the battery request goes through the scope.
     */
    override fun getRNodeBattery(callback: IRnsIntCallback) = dispatch { serverRnsTransportAdminGetRNodeBatteryDispatch(callback, this) }

    override fun getBleConnectionDetails(callback: IRnsStringCallback) {
        scope.launchAnswer(callback) { impl.getBleConnectionDetails() }
    }

    /**
     * Registration and unregistration are forwarded straight to the hub on the binder thread.
     */
    override fun registerInterfaceStatusChangedObserver(callback: IRnsUnitEventCallback) = interfaceStatusChangedHub.register(callback)

    override fun unregisterInterfaceStatusChangedObserver(callback: IRnsUnitEventCallback) = interfaceStatusChangedHub.unregister(callback)

    override fun registerBleConnectionsObserver(callback: IRnsStringEventCallback) = bleConnectionsHub.register(callback)

    override fun unregisterBleConnectionsObserver(callback: IRnsStringEventCallback) = bleConnectionsHub.unregister(callback)

    override fun registerDebugInfoObserver(callback: IRnsStringEventCallback) = debugInfoHub.register(callback)

    override fun unregisterDebugInfoObserver(callback: IRnsStringEventCallback) = debugInfoHub.unregister(callback)

    override fun registerInterfaceStatusObserver(
        statusCallback: IRnsStringEventCallback,
        onChanged: IRnsUnitEventCallback,
    ) {
        // Registration must come before the signal below, so that a client reacting to onChanged
        // is already subscribed to status strings.
        interfaceStatusHub.register(statusCallback)
        // The signal is wrapped in ignoreDeadCaller, so a failure while signalling does not undo
        // the registration above.
        ignoreDeadCaller { onChanged.onEvent() }
    }

    /**
     * Removes only the status callback; the onChanged callback was used once and is not held by
     * any hub.
     */
    override fun unregisterInterfaceStatusObserver(callback: IRnsStringEventCallback) = interfaceStatusHub.unregister(callback)

    override fun registerReactionReceivedObserver(callback: IRnsStringEventCallback) = reactionReceivedHub.register(callback)

    override fun unregisterReactionReceivedObserver(callback: IRnsStringEventCallback) = reactionReceivedHub.unregister(callback)
}
