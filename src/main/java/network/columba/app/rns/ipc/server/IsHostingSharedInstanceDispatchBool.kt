package network.columba.app.rns.ipc.server

import android.os.RemoteException
import network.columba.app.rns.ipc.callback.IRnsBoolCallback

/**
 * Dispatch an `isHostingSharedInstance` IPC, replying via an
 * [IRnsBoolCallback].
 *
 * Any failure of the call, or of delivering the reply, is reported through
 * [IRnsBoolCallback.onError]; a [RemoteException] from a disconnected caller
 * is dropped.
 */
@Suppress("TooGenericExceptionCaught", "SwallowedException")
internal suspend fun ServerRnsTransportAdmin.isHostingSharedInstanceDispatchBool(
    cb: IRnsBoolCallback,
) {
    try {
        val value = impl.isHostingSharedInstance()
        // Anything other than a RemoteException thrown by onSuccess escapes to the outer catch, so
        // onError can follow an onSuccess that failed partway.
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
