/*
 * Asks the core to persist transport data and signals either completion or a converted error to
 * the callback.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/** Server-side dispatch for [ServerRnsCore.persistTransportData]. */
internal suspend fun persistTransportDataDispatch(
    impl: RnsCore,
    callback: IRnsResultCallback,
) {
    try {
        impl.persistTransportData()
        // The empty Bundle means success carries no payload.
        safeSuccess(callback, Bundle.EMPTY)
    } catch (t: Throwable) {
        safeError(callback, t.toRnsError())
    }
}
