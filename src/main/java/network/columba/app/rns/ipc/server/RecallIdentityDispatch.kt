/*
 * Looks up an identity by hash through core.impl and replies over the callback; anything thrown is
 * sent back as an RNS error instead.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun recallIdentityDispatch(
    callback: IRnsResultCallback,
    core: ServerRnsCore,
    hash: ByteArray,
) {
    try {
        val identity =
            core.impl.recallIdentity(hash)

        val bundle = Bundle()
        // A null lookup still counts as success, so the reply is an empty bundle without the
        // "identity" key.
        identity?.let { bundle.putParcelable("identity", it) }

        callback.safeSuccess(bundle)
    } catch (e: Throwable) {
        callback.safeError(e.toRnsError())
    }
}
