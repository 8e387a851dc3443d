package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

// Any failure, including one raised while delivering the success, is reported through safeError.
internal suspend fun selectCallAudioRouteDispatch(
    cb: IRnsResultCallback,
    telephony: ServerRnsTelephony,
    deviceId: Int,
) {
    runCatching {
        telephony.impl.selectCallAudioRoute(deviceId)
        // Success is sent only after selectCallAudioRoute returns; Bundle.EMPTY means there is no
        // result to carry.
        cb.safeSuccess(Bundle.EMPTY)
    }.onFailure { cb.safeError(it.toRnsError()) }
}
