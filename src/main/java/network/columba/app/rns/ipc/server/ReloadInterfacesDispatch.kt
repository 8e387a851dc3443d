package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/**
 * Dispatch a `reloadInterfaces` IPC with the given [configs], replying via an
 * [IRnsResultCallback] with an empty [Bundle] on success.
 *
 * Any failure is reported through [safeError].
 */
@Suppress("TooGenericExceptionCaught", "SwallowedException")
internal suspend fun ServerRnsTransportAdmin.reloadInterfacesDispatch(
    cb: IRnsResultCallback,
    configs: List<InterfaceConfig>,
) {
    try {
        // configs is passed on unchanged, and an empty list is not rejected here, so it reaches
        // impl.reloadInterfaces as is.
        impl.reloadInterfaces(configs)
        val bundle = Bundle.EMPTY
        safeSuccess(cb, bundle)
    } catch (t: Throwable) {
        safeError(cb, t.toRnsError())
    }
}
