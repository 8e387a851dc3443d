package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

// Any failure, including one raised while delivering the success, is reported through safeError.
internal suspend fun setCallMutedDispatch(
    cb: IRnsResultCallback,
    telephony: ServerRnsTelephony,
    muted: Boolean,
) {
    runCatching {
        telephony.impl.setCallMuted(muted)
        // Sent only once setCallMuted returns without throwing; the empty bundle just acknowledges
        // the change.
        cb.safeSuccess(Bundle.EMPTY)
    }.onFailure { cb.safeError(it.toRnsError()) }
}
