/*
 * Loads the identity at a path and sends it, or the failure, back through the callback.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/** Server-side dispatch for [ServerRnsCore.loadIdentity]. */
internal suspend fun loadIdentityDispatch(
    impl: RnsCore,
    callback: IRnsResultCallback,
    path: String,
) {
    try {
        // getOrThrow turns a failed result into a throw, so the catch below reports it.
        val data = impl.loadIdentity(path).getOrThrow()
        safeSuccess(callback, Bundle().apply { putParcelable("identity", data) })
    } catch (t: Throwable) {
        safeError(callback, t.toRnsError())
    }
}
