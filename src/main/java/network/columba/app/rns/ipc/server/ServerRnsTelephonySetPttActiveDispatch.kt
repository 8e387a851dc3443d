package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/** Calls setPttActive on the telephony implementation and reports success or the error to the callback. */
class ServerRnsTelephonySetPttActiveDispatch(
    private val cb: IRnsResultCallback,
    private val server: ServerRnsTelephony,
    private val active: Boolean,
) {
    suspend fun run() {
        try {
            server.impl.setPttActive(active)

            // Sent only if setPttActive returned normally; no result data.
            safeSuccess(cb, Bundle.EMPTY)
        } catch (t: Throwable) {
            // Any Throwable becomes an error report to the callback.
            safeError(cb, t.toRnsError())
        }
    }
}
