package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/** Calls setPttActiveLocally on the telephony implementation and reports success or the error to the callback. */
class ServerRnsTelephonySetPttActiveLocallyDispatch(
    private val cb: IRnsResultCallback,
    private val server: ServerRnsTelephony,
    private val active: Boolean,
) {
    suspend fun run() {
        try {
            server.impl.setPttActiveLocally(active)

            // Reached only after setPttActiveLocally returns; the empty bundle means no payload.
            safeSuccess(cb, Bundle.EMPTY)
        } catch (t: Throwable) {
            // Failures go to the callback, not the caller.
            safeError(cb, t.toRnsError())
        }
    }
}
