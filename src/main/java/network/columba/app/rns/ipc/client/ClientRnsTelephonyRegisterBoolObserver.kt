package network.columba.app.rns.ipc.client

import android.os.RemoteException
import android.util.Log

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

import network.columba.app.rns.ipc.callback.IRnsBoolEventCallback

internal suspend fun ProducerScope<Boolean>.registerBoolObserver(
    register: (IRnsBoolEventCallback) -> Unit,
    unregister: (IRnsBoolEventCallback) -> Unit,
) {
    val cb = ClientRnsTelephonyRegisterBoolObserverCallback(this)
    try {
        register(cb)
    } catch (e: RemoteException) {
        // Registration fails when the backend is dead; close the producer
        // instead of crashing the collecting coroutine.
        Log.w(
            "ClientRnsObserver",
            "observer registration failed; :reticulum backend dead",
            e,
        )
        // close() without a cause ends the flow normally, so collectors see completion rather than
        // an error.
        close()
        return
    }
    // Suspends until the collector cancels; unregisters the same cb instance that was registered.
    awaitClose {
        try {
            unregister(cb)
        } catch (_: Throwable) {
            // best-effort; failures are ignored.
        }
    }
}
