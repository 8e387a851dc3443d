package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

// Any failure, including one raised while delivering the success, is reported through safeError.
internal suspend fun setCallSpeakerDispatch(
    cb: IRnsResultCallback,
    telephony: ServerRnsTelephony,
    speakerOn: Boolean,
) {
    // runCatching also catches coroutine cancellation, so a cancelled call still ends in safeError
    // rather than no reply.
    runCatching {
        telephony.impl.setCallSpeaker(speakerOn)
        cb.safeSuccess(Bundle.EMPTY)
    }.onFailure { cb.safeError(it.toRnsError()) }
}
