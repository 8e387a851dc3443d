package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/** Calls setMutedLocally on the telephony implementation and reports success or the error to the callback. */
class ServerRnsTelephonySetMutedLocallyDispatch(
    private val cb: IRnsResultCallback,
    private val server: ServerRnsTelephony,
    private val muted: Boolean,
) {
    suspend fun run() {
        try {
            server.impl.setMutedLocally(muted)

            // Success is sent only once setMutedLocally has returned; the bundle is empty.
            safeSuccess(cb, Bundle.EMPTY)
        } catch (t: Throwable) {
            // Errors are reported, not rethrown.
            safeError(cb, t.toRnsError())
        }
    }
}
