/*
 * Connects the UI process to the backend service and turns its binder into flows. The bound
 * IRnsBackend is held in a StateFlow that is null while disconnected; subInterface derives one
 * StateFlow per sub-interface from it by asking the backend, over a one-way callback, for that
 * sub-interface on every new binder, and hands that flow to the matching client. Capabilities come
 * through observe, which registers a fresh observer per connection. All flows are started eagerly
 * in the given scope, so the requests go out as soon as a binder appears. Instances are meant to
 * come from bind, which owns the ServiceConnection that feeds the remote flow.
 */
package network.columba.app.rns.ipc.client

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import network.columba.app.rns.api.BackendCapabilities
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.ipc.IRnsBackend
import network.columba.app.rns.ipc.IRnsCore
import network.columba.app.rns.ipc.IRnsLxmf
import network.columba.app.rns.ipc.IRnsTelemetry
import network.columba.app.rns.ipc.IRnsTelephony
import network.columba.app.rns.ipc.IRnsTransportAdmin
import network.columba.app.rns.ipc.callback.IRnsCapabilitiesCallback
import network.columba.app.rns.ipc.callback.IRnsCoreCallback
import network.columba.app.rns.ipc.callback.IRnsLxmfCallback
import network.columba.app.rns.ipc.callback.IRnsTelemetryCallback
import network.columba.app.rns.ipc.callback.IRnsTelephonyCallback
import network.columba.app.rns.ipc.callback.IRnsTransportAdminCallback

/**
 * [RnsBackend] of the UI process: the backend of the service process over its binder. [remote]
 * is that binder while the service is bound; on every (re)connection the sub-interface binders
 * are fetched anew, and the clients follow them.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ClientRnsBackend(
    private val remote: StateFlow<IRnsBackend?>,
    private val scope: CoroutineScope,
) : RnsBackend {
    /** The sub-interface binder that [request] hands to its channel, for the current connection. */
    private fun <T> subInterface(request: IRnsBackend.(SendChannel<T?>) -> Unit): StateFlow<T?> =
        remote
            .flatMapLatest { backend ->
                if (backend == null) {
                    // While disconnected the sub-interface is null, so its client sees null until
                    // the next connection.
                    flowOf<T?>(null)
                } else {
                    callbackFlow<T?> {
                        try {
                            // The answer arrives later through the callback built by request,
                            // which pushes it, possibly null, into this channel.
                            backend.request(channel)
                        } catch (e: RemoteException) {
                            // A dead backend leaves the value null here; the next connection emits
                            // a new remote, and flatMapLatest then runs the request again.
                            Log.w(TAG, "sub-interface request failed; :reticulum backend dead", e)
                        }
                        // Keeps this flow open so the delivered binder stays current until the
                        // remote changes and flatMapLatest cancels the block.
                        awaitClose()
                    }
                }
            }.stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * Starts at UNKNOWN and then holds the last reported capabilities; a disconnect emits nothing
     * here because observe skips null remotes.
     */
    override val capabilities: StateFlow<BackendCapabilities> =
        remote
            .observe(
                callback = { producer ->
                    object : IRnsCapabilitiesCallback.Stub() {
                        override fun onCapabilities(capabilities: BackendCapabilities?) {
                            // A null report is dropped, so the previous capabilities stay in
                            // place.
                            capabilities?.let(producer::trySend)
                        }
                    }
                },
                register = IRnsBackend::registerCapabilitiesObserver,
                unregister = IRnsBackend::unregisterCapabilitiesObserver,
            ).stateIn(scope, SharingStarted.Eagerly, BackendCapabilities.UNKNOWN)

    override val core =
        ClientRnsCore(
            subInterface { channel ->
                getCore(
                    object : IRnsCoreCallback.Stub() {
                        override fun onCore(core: IRnsCore?) {
                            // trySend does not suspend the binder thread; the value becomes the
                            // new core binder seen by ClientRnsCore.
                            channel.trySend(core)
                        }
                    },
                )
            },
        )

    override val lxmf =
        ClientRnsLxmf(
            subInterface { channel ->
                getLxmf(
                    object : IRnsLxmfCallback.Stub() {
                        override fun onLxmf(lxmf: IRnsLxmf?) {
                            // Same pattern as core: the delivered binder, or null, becomes the
                            // value ClientRnsLxmf follows.
                            channel.trySend(lxmf)
                        }
                    },
                )
            },
            scope,
        )

    override val telephony =
        ClientRnsTelephony(
            subInterface { channel ->
                getTelephony(
                    object : IRnsTelephonyCallback.Stub() {
                        override fun onTelephony(telephony: IRnsTelephony?) {
                            channel.trySend(telephony)
                        }
                    },
                )
            },
            scope,
        )

    override val telemetry =
        ClientRnsTelemetry(
            subInterface { channel ->
                getTelemetry(
                    object : IRnsTelemetryCallback.Stub() {
                        override fun onTelemetry(telemetry: IRnsTelemetry?) {
                            channel.trySend(telemetry)
                        }
                    },
                )
            },
            scope,
        )

    override val transportAdmin =
        ClientRnsTransportAdmin(
            subInterface { channel ->
                getTransportAdmin(
                    object : IRnsTransportAdminCallback.Stub() {
                        override fun onTransportAdmin(transportAdmin: IRnsTransportAdmin?) {
                            channel.trySend(transportAdmin)
                        }
                    },
                )
            },
            scope,
        )

    companion object {
        private const val TAG = "ClientRnsBackend"

        /**
         * Binds [serviceIntent] (the service serving ServerRnsBackend) and returns the client over
         * that binding. The binding lasts as long as the process.
         */
        fun bind(
            context: Context,
            serviceIntent: Intent,
            scope: CoroutineScope,
        ): ClientRnsBackend {
            val remote = MutableStateFlow<IRnsBackend?>(null)
            val connection =
                object : ServiceConnection {
                    override fun onServiceConnected(
                        name: ComponentName?,
                        service: IBinder?,
                    ) {
                        // Each new value restarts every subInterface and observe collection, so
                        // sub-interface binders and observers are set up again for this
                        // connection.
                        remote.value = IRnsBackend.Stub.asInterface(service)
                    }

                    override fun onServiceDisconnected(name: ComponentName?) {
                        // Null turns each sub-interface flow back to null until the service
                        // reconnects, while capabilities keep their last value.
                        remote.value = null
                    }
                }
            // When binding fails the remote stays null and the client is still returned; only this
            // log records it.
            if (!context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
                Log.e(TAG, "Cannot bind $serviceIntent")
            }
            return ClientRnsBackend(remote, scope)
        }
    }
}
