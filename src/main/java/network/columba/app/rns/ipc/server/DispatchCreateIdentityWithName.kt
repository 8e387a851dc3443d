/*
 * Creates a named identity through impl, converts it with toIdentityKeyBundle and replies on the
 * callback; an exception from either step is reported through safeError instead.
 */
package network.columba.app.rns.ipc.server

import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun ServerRnsCore.dispatchCreateIdentityWithName(
    callback: IRnsResultCallback,
    displayName: String,
) {
    try {
        val result = impl.createIdentityWithName(displayName)
        val bundle = result.toIdentityKeyBundle()
        safeSuccess(callback, bundle)
    } catch (e: Throwable) {
        safeError(callback, e.toRnsError())
    }
}
