package network.columba.app.rns.ipc.server

import android.os.RemoteException
import network.columba.app.rns.ipc.callback.IRnsBoolCallback

/**
 * Dispatch an `isDiscoveryEnabled` IPC, replying via an [IRnsBoolCallback].
 *
 * Any failure of the call, or of delivering the reply, is reported through
 * [IRnsBoolCallback.onError]; a [RemoteException] from a disconnected caller
 * is dropped.
 */
@Suppress("TooGenericExceptionCaught", "SwallowedException")
internal suspend fun ServerRnsTransportAdmin.isDiscoveryEnabledDispatchBool(
    cb: IRnsBoolCallback,
) {
    try {
        val value = impl.isDiscoveryEnabled()
        // Nested so a RemoteException from onSuccess is dropped here instead of reaching the outer
        // catch, which would call onError on the same disconnected caller.
        try {
            cb.onSuccess(value)
        } catch (e: RemoteException) {
            // Caller disconnected — drop the reply.
        }
    } catch (t: Throwable) {
        try {
            cb.onError(t.toRnsError())
        } catch (e: RemoteException) {
            // Caller disconnected — drop the reply.
        }
    }
}
