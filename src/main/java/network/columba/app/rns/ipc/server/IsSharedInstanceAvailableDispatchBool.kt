package network.columba.app.rns.ipc.server

import android.os.RemoteException
import network.columba.app.rns.ipc.callback.IRnsBoolCallback

/**
 * Dispatch an `isSharedInstanceAvailable` IPC, replying via an
 * [IRnsBoolCallback].
 *
 * Any failure of the call, or of delivering the reply, is reported through
 * [IRnsBoolCallback.onError]; a [RemoteException] from a disconnected caller
 * is dropped.
 */
@Suppress("TooGenericExceptionCaught", "SwallowedException")
internal suspend fun ServerRnsTransportAdmin.isSharedInstanceAvailableDispatchBool(
    cb: IRnsBoolCallback,
) {
    try {
        val value = impl.isSharedInstanceAvailable()
        try {
            cb.onSuccess(value)
        } catch (e: RemoteException) {
            // Caller disconnected — drop the reply.
        }
    } catch (t: Throwable) {
        // Reached when impl.isSharedInstanceAvailable() throws or when onSuccess throws anything
        // but a RemoteException; a RemoteException from onError is dropped below.
        try {
            cb.onError(t.toRnsError())
        } catch (e: RemoteException) {
            // Caller disconnected — drop the reply.
        }
    }
}
