/*
 * Fetches the discovered interfaces from admin.impl and hands them to the IPC callback in a
 * Bundle, or sends any failure through the error path.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun serverRnsTransportAdminGetDiscoveredInterfacesDispatch(
    callback: IRnsResultCallback,
    admin: ServerRnsTransportAdmin,
) {
    try {
        val interfaces = admin.impl.getDiscoveredInterfaces()
        val args = Bundle().apply {
            // The list is copied into an ArrayList because putParcelableArrayList only takes that
            // type.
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
