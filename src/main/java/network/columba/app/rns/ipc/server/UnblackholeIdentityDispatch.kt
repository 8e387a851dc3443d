/*
 * Undoes blackholeIdentity for an identity given by its hex hash; an error from impl or from
 * bundleOrThrow is caught and reported through safeError.
 */
package network.columba.app.rns.ipc.server

import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun unblackholeIdentityDispatch(
    server: ServerRnsCore,
    callback: IRnsResultCallback,
    identityHashHex: String,
) {
    try {
        safeSuccess(callback, server.impl.unblackholeIdentity(identityHashHex).bundleOrThrow())
    } catch (
        @Suppress("TooGenericExceptionCaught")
        t: Throwable,
    ) {
        safeError(callback, t.toRnsError())
    }
}
