/*
 * Reads the RNode battery value and reports it over an int callback, or sends the error if the
 * read throws.
 */
package network.columba.app.rns.ipc.server

import android.os.RemoteException
import network.columba.app.rns.ipc.callback.IRnsIntCallback

internal suspend fun serverRnsTransportAdminGetRNodeBatteryDispatch(
    callback: IRnsIntCallback,
    admin: ServerRnsTransportAdmin,
) {
    try {
        val result = admin.impl.getRNodeBattery()
        try {
            // The flag marks whether a reading exists: null gives onSuccess(0, false), and 85
            // gives onSuccess(85, true).
            callback.onSuccess(result ?: 0, result != null)
        } catch (_: RemoteException) {
        }
    } catch (error: Throwable) {
        try {
            callback.onError(error.toRnsError())
        } catch (_: RemoteException) {
        }
    }
}
