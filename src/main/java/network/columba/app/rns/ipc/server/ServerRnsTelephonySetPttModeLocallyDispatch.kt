package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/** Calls setPttModeLocally on the telephony implementation and reports success or the error to the callback. */
class ServerRnsTelephonySetPttModeLocallyDispatch(
    private val cb: IRnsResultCallback,
    private val server: ServerRnsTelephony,
    private val enabled: Boolean,
) {
    suspend fun run() {
        try {
            server.impl.setPttModeLocally(enabled)

            // Sent only when setPttModeLocally returned without throwing.
            safeSuccess(cb, Bundle.EMPTY)
        } catch (t: Throwable) {
            // Any Throwable is passed to the callback as an error, not rethrown.
            safeError(cb, t.toRnsError())
        }
    }
}
