package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/**
 * Dispatch a `setAutoconnectIfacOnly` IPC, replying via an
 * [IRnsResultCallback] with an empty [Bundle] on success.
 *
 * Any failure is reported through [safeError].
 */
@Suppress("TooGenericExceptionCaught", "SwallowedException")
internal suspend fun ServerRnsTransportAdmin.setAutoconnectIfacOnlyDispatch(
    cb: IRnsResultCallback,
    enabled: Boolean,
) {
    try {
        impl.setAutoconnectIfacOnly(enabled)
        val bundle = Bundle.EMPTY
        safeSuccess(cb, bundle)
    } catch (t: Throwable) {
        // Also reached if safeSuccess throws after impl.setAutoconnectIfacOnly has run, so an
        // error reply does not prove the setting is unchanged.
        safeError(cb, t.toRnsError())
    }
}
