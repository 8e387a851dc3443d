/*
 * Unblocks an identity by its hex hash; toRnsError turns a failure thrown by either step into the
 * callback's error reply.
 */
package network.columba.app.rns.ipc.server

import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun unblockIdentityDispatch(
    server: ServerRnsCore,
    callback: IRnsResultCallback,
    identityHashHex: String,
) {
    try {
        safeSuccess(callback, server.impl.unblockIdentity(identityHashHex).bundleOrThrow())
    } catch (
        @Suppress("TooGenericExceptionCaught")
        t: Throwable,
    ) {
        safeError(callback, t.toRnsError())
    }
}
