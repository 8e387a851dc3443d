/*
 * Shuts down the server's impl and replies with the Bundle that bundleOrThrow builds from the
 * outcome, or with toRnsError of any Throwable raised.
 */
package network.columba.app.rns.ipc.server

import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun shutdownDispatch(
    server: ServerRnsCore,
    callback: IRnsResultCallback,
) {
    try {
        safeSuccess(callback, server.impl.shutdown().bundleOrThrow())
    } catch (
        @Suppress("TooGenericExceptionCaught")
        t: Throwable,
    ) {
        safeError(callback, t.toRnsError())
    }
}
