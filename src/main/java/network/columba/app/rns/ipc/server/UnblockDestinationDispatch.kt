/*
 * Unblocks a destination given its hash in hex, then answers the callback with impl's result as a
 * Bundle or with toRnsError of the failure.
 */
package network.columba.app.rns.ipc.server

import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun unblockDestinationDispatch(
    server: ServerRnsCore,
    callback: IRnsResultCallback,
    destinationHashHex: String,
) {
    try {
        safeSuccess(callback, server.impl.unblockDestination(destinationHashHex).bundleOrThrow())
    } catch (
        @Suppress("TooGenericExceptionCaught")
        t: Throwable,
    ) {
        safeError(callback, t.toRnsError())
    }
}
