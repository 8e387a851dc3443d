package network.columba.app.rns.ipc.server

import network.columba.app.rns.ipc.callback.IRnsResultCallback

// Any failure, including one raised while delivering the success, is reported through safeError.
internal suspend fun initiateCallDispatch(
    cb: IRnsResultCallback,
    telephony: ServerRnsTelephony,
    destinationHash: String,
    hasProfileCode: Boolean,
    profileCode: Int,
) {
    runCatching {
        // The flag stands in for null because an Int parameter cannot be absent; profileCode is
        // ignored when hasProfileCode is false.
        val effectiveProfileCode: Int? = if (hasProfileCode) profileCode else null
        val bundle = telephony.impl.initiateCall(destinationHash, effectiveProfileCode).bundleOrThrow()
        cb.safeSuccess(bundle)
    }.onFailure { cb.safeError(it.toRnsError()) }
}
