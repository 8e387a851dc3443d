/*
 * Reads rNodeRssi without suspending and reports it with the flag always true. A Throwable from
 * the read goes to onError.
 */
package network.columba.app.rns.ipc.server

import android.os.RemoteException
import network.columba.app.rns.ipc.callback.IRnsIntCallback

internal fun serverRnsTransportAdminGetRNodeRssiDispatch(
    callback: IRnsIntCallback,
    admin: ServerRnsTransportAdmin,
) {
    try {
        val result = admin.impl.rNodeRssi
        // RemoteException is dropped because the caller can no longer be reached to receive
        // anything.
        try {
            callback.onSuccess(result, true)
        } catch (_: RemoteException) {
        }
    } catch (error: Throwable) {
        try {
            callback.onError(error.toRnsError())
        } catch (_: RemoteException) {
        }
    }
}
