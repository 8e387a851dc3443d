package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/** Calls setSpeakerLocally on the telephony implementation and reports success or the error to the callback. */
class ServerRnsTelephonySetSpeakerLocallyDispatch(
    private val cb: IRnsResultCallback,
    private val server: ServerRnsTelephony,
    private val enabled: Boolean,
) {
    suspend fun run() {
        try {
            server.impl.setSpeakerLocally(enabled)

            // Success follows only a normal return from setSpeakerLocally; no result data.
            safeSuccess(cb, Bundle.EMPTY)
        } catch (t: Throwable) {
            // Errors reach the callback instead of the caller.
            safeError(cb, t.toRnsError())
        }
    }
}
