package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

// Any failure, including one raised while delivering the success, is reported through safeError.
internal suspend fun setEndedDispatch(
    cb: IRnsResultCallback,
    telephony: ServerRnsTelephony,
) {
    runCatching {
        telephony.impl.setEnded()
        // Only reached if setEnded completes; the empty bundle acknowledges the end without any
        // payload.
        cb.safeSuccess(Bundle.EMPTY)
    }.onFailure { cb.safeError(it.toRnsError()) }
}
