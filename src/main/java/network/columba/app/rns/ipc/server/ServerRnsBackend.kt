/*
 * Entry binder for the backend process. Clients ask it for each sub-interface through a callback
 * and receive a server binder that wraps the matching part of backend. All of these server objects
 * share scope for their work. Capabilities can be read once through getCapabilities or streamed
 * through an ObserverHub over backend.capabilities.
 */
package network.columba.app.rns.ipc.server

import kotlinx.coroutines.CoroutineScope
import network.columba.app.rns.api.BackendCapabilities
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.ipc.IRnsBackend
import network.columba.app.rns.ipc.callback.IRnsCapabilitiesCallback
import network.columba.app.rns.ipc.callback.IRnsCoreCallback
import network.columba.app.rns.ipc.callback.IRnsLxmfCallback
import network.columba.app.rns.ipc.callback.IRnsTelemetryCallback
import network.columba.app.rns.ipc.callback.IRnsTelephonyCallback
import network.columba.app.rns.ipc.callback.IRnsTransportAdminCallback

/**
 * Serves [backend] to other processes as [IRnsBackend]: hands out one server binder per
 * sub-interface, all running their calls on [scope].
 */
class ServerRnsBackend(
    private val backend: RnsBackend,
    private val scope: CoroutineScope,
) : IRnsBackend.Stub() {
    /**
     * Lazy, so each server is created on its first request and that same instance is handed to
     * every later caller. Its observer hubs are therefore shared among all clients.
     */
    private val core by lazy { ServerRnsCore(backend.core, scope) }
    private val lxmf by lazy { ServerRnsLxmf(backend.lxmf, scope) }
    private val telephony by lazy { ServerRnsTelephony(backend.telephony, scope) }
    private val telemetry by lazy { ServerRnsTelemetry(backend.telemetry, scope) }
    private val transportAdmin by lazy { ServerRnsTransportAdmin(backend.transportAdmin, scope) }
    /**
     * Each registered capabilities callback gets its own collection of backend.capabilities,
     * starting with the value current at registration.
     */
    private val capabilitiesHub =
        ObserverHub<BackendCapabilities, IRnsCapabilitiesCallback>(
            scope,
            { backend.capabilities },
            IRnsCapabilitiesCallback::asBinder,
        ) { cb, v -> cb.onCapabilities(v) }

    /**
     * The sub-interface binder is returned through the callback, not as a return value; a caller
     * that died before the reply is ignored.
     */
    override fun getCore(callback: IRnsCoreCallback) = ignoreDeadCaller { callback.onCore(core) }

    override fun getLxmf(callback: IRnsLxmfCallback) = ignoreDeadCaller { callback.onLxmf(lxmf) }

    override fun getTelephony(callback: IRnsTelephonyCallback) = ignoreDeadCaller { callback.onTelephony(telephony) }

    override fun getTelemetry(callback: IRnsTelemetryCallback) = ignoreDeadCaller { callback.onTelemetry(telemetry) }

    override fun getTransportAdmin(callback: IRnsTransportAdminCallback) = ignoreDeadCaller { callback.onTransportAdmin(transportAdmin) }

    /**
     * One-shot read of the current capabilities value on the binder thread;
     * registerCapabilitiesObserver is the streaming path.
     */
    override fun getCapabilities(callback: IRnsCapabilitiesCallback) = ignoreDeadCaller { callback.onCapabilities(backend.capabilities.value) }

    override fun registerCapabilitiesObserver(callback: IRnsCapabilitiesCallback) = capabilitiesHub.register(callback)

    override fun unregisterCapabilitiesObserver(callback: IRnsCapabilitiesCallback) = capabilitiesHub.unregister(callback)
}
