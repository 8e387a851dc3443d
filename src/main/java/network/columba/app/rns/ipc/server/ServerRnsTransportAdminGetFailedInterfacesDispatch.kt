/*
 * Follows the same path as the discovered-interface dispatch but for interfaces admin.impl reports
 * as failed. Any Throwable, including one raised while building the Bundle, is converted with
 * toRnsError.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun serverRnsTransportAdminGetFailedInterfacesDispatch(
    callback: IRnsResultCallback,
    admin: ServerRnsTransportAdmin,
) {
    try {
        val interfaces = admin.impl.getFailedInterfaces()
        val args = Bundle().apply {
            putParcelableArrayList(
                "interfaces",
                ArrayList(interfaces),
            )
        }
        safeSuccess(callback, args)
    } catch (error: Throwable) {
        safeError(callback, error.toRnsError())
    }
}
