package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/** Calls setIncomingEnabled on the telephony implementation and reports success or the error to the callback. */
class ServerRnsTelephonySetIncomingEnabledDispatch(
    private val cb: IRnsResultCallback,
    private val server: ServerRnsTelephony,
    private val enabled: Boolean,
) {
    suspend fun run() {
        try {
            server.impl.setIncomingEnabled(enabled)

            // Reached only after the call returns without throwing.
            safeSuccess(cb, Bundle.EMPTY)
        } catch (t: Throwable) {
            // Any Throwable is reported to the callback instead of reaching the caller.
            safeError(cb, t.toRnsError())
        }
    }
}
