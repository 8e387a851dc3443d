/*
 * Looks up stats for one named interface and returns them as a Bundle, with a has_stats flag so
 * the caller can tell "no stats" apart from real values.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.toBundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun serverRnsTransportAdminGetInterfaceStatsDispatch(
    callback: IRnsResultCallback,
    admin: ServerRnsTransportAdmin,
    interfaceName: String,
) {
    try {
        val stats = admin.impl.getInterfaceStats(interfaceName)
        // A null result still counts as success, and the caller gets an otherwise empty Bundle
        // with has_stats false instead of an error.
        val args = if (stats == null) {
            Bundle().apply {
                putBoolean("has_stats", false)
            }
        } else {
            stats.toBundle().apply {
                putBoolean("has_stats", true)
            }
        }
        safeSuccess(callback, args)
    } catch (error: Throwable) {
        safeError(callback, error.toRnsError())
    }
}
