package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/**
 * Switches the call profile and reports the outcome to [cb]: an empty bundle
 * on success, or the mapped error if the switch or the success callback throws.
 */
internal suspend fun ServerRnsTelephony.switchCallProfileDispatch(
    cb: IRnsResultCallback,
    profileCode: Int,
) {
    try {
        impl.switchCallProfile(profileCode)
    } catch (t: Throwable) {
        safeError(cb, toRnsError(t))
        // Return here so the callback never receives a success after an error.
        return
    }
    // A throw while reporting success is still reported as an error.
    try {
        safeSuccess(cb, Bundle.EMPTY)
    } catch (t: Throwable) {
        safeError(cb, toRnsError(t))
    }
}
