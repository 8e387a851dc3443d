/*
 * Fetches the shared-instance access config string from admin.impl and passes it to a string
 * callback, or passes the converted error to onError.
 */
package network.columba.app.rns.ipc.server

import android.os.RemoteException
import network.columba.app.rns.ipc.callback.IRnsStringCallback

internal suspend fun serverRnsTransportAdminGetSharedInstanceAccessConfigDispatch(
    callback: IRnsStringCallback,
    admin: ServerRnsTransportAdmin,
) {
    try {
        val result = admin.impl.getSharedInstanceAccessConfig()
        // Catching this here keeps a delivery failure from being mistaken for a fetch failure and
        // sent again through onError.
        try {
            callback.onSuccess(result)
        } catch (_: RemoteException) {
        }
    } catch (error: Throwable) {
        try {
            callback.onError(error.toRnsError())
        } catch (_: RemoteException) {
        }
    }
}
