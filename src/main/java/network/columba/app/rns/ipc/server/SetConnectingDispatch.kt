package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

// Any failure, including one raised while delivering the success, is reported through safeError.
internal suspend fun setConnectingDispatch(
    cb: IRnsResultCallback,
    telephony: ServerRnsTelephony,
    destinationHash: String,
) {
    runCatching {
        telephony.impl.setConnecting(destinationHash)
        // Acknowledged with an empty bundle only after setConnecting returns for this
        // destinationHash.
        cb.safeSuccess(Bundle.EMPTY)
    }.onFailure { cb.safeError(it.toRnsError()) }
}
