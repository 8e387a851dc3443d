/*
 * Creates an identity through impl and returns it on the callback under the "identity" key; a
 * failed Result or a thrown exception goes to safeError instead.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun ServerRnsCore.dispatchCreateIdentity(callback: IRnsResultCallback) {
    try {
        val result = impl.createIdentity().getOrThrow()
        val bundle = Bundle().apply { putParcelable("identity", result) }
        safeSuccess(callback, bundle)
    } catch (e: Throwable) {
        safeError(callback, e.toRnsError())
    }
}
