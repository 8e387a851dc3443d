package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/**
 * Dispatch a `reconnectRNodeInterface` IPC, replying via an
 * [IRnsResultCallback] with an empty [Bundle] on success.
 *
 * Any failure is reported through [safeError].
 */
@Suppress("TooGenericExceptionCaught", "SwallowedException")
internal suspend fun ServerRnsTransportAdmin.reconnectRNodeInterfaceDispatch(
    cb: IRnsResultCallback,
) {
    try {
        impl.reconnectRNodeInterface()
        // Bundle.EMPTY is Android's shared empty Bundle. The reply carries no data, so reaching
        // safeSuccess is the only sign of success.
        val bundle = Bundle.EMPTY
        safeSuccess(cb, bundle)
    } catch (t: Throwable) {
        safeError(cb, t.toRnsError())
    }
}
