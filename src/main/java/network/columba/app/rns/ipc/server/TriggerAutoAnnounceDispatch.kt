/*
 * Triggers an auto-announce on the server's impl with the given string and answers the callback
 * with the resulting Bundle or with the converted error.
 */
package network.columba.app.rns.ipc.server

import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun triggerAutoAnnounceDispatch(
    server: ServerRnsCore,
    callback: IRnsResultCallback,
    displayName: String,
) {
    try {
        safeSuccess(callback, server.impl.triggerAutoAnnounce(displayName).bundleOrThrow())
    } catch (
        @Suppress("TooGenericExceptionCaught")
        t: Throwable,
    ) {
        safeError(callback, t.toRnsError())
    }
}
