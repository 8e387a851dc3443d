/*
 * Saves an identity to the given path through core.impl, turns the result into a reply bundle with
 * bundleOrThrow and sends it; anything thrown becomes an RNS error reply.
 */
package network.columba.app.rns.ipc.server

import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun saveIdentityDispatch(
    callback: IRnsResultCallback,
    core: ServerRnsCore,
    identity: Identity,
    path: String,
) {
    try {
        val result =
            core.impl.saveIdentity(identity, path)
        val bundle = result.bundleOrThrow()
        callback.safeSuccess(bundle)
    } catch (e: Throwable) {
        callback.safeError(e.toRnsError())
    }
}
