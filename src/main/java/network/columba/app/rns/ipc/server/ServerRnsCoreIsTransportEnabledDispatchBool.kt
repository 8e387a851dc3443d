package network.columba.app.rns.ipc.server

import android.os.RemoteException
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.ipc.callback.IRnsBoolCallback

/**
 * Server-side dispatch for [ServerRnsCore.isTransportEnabled]. Calls the
 * typed callback directly (the success carries a primitive Boolean); a
 * RemoteException from the callback is swallowed.
 */
internal suspend fun isTransportEnabledDispatchBool(
    impl: RnsCore,
    callback: IRnsBoolCallback,
) {
    try {
        val enabled = impl.isTransportEnabled()
        // The inner catch keeps a RemoteException from a dead callback out of the outer catch, so
        // onError is never attempted after onSuccess failed that way.
        try {
            callback.onSuccess(enabled)
        } catch (_: RemoteException) {
        }
    } catch (t: Throwable) {
        // A RemoteException here is dropped because no one is left to report it to.
        try {
            callback.onError(t.toRnsError())
        } catch (_: RemoteException) {
        }
    }
}
