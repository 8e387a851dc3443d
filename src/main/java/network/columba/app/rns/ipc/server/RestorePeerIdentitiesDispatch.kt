/*
 * Converts raw IPC entries into peer identity pairs, restores them through core.impl and replies
 * with the restored count.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback
import network.columba.app.rns.ipc.toPeerIdentityPairs

internal suspend fun restorePeerIdentitiesDispatch(
    callback: IRnsResultCallback,
    core: ServerRnsCore,
    entries: List<*>,
) {
    try {
        val pairs =
            entries.toPeerIdentityPairs()
        // getOrThrow turns a failed Result into an exception, so conversion and restore failures
        // alike reach the single error reply below.
        val restored = core.impl.restorePeerIdentities(pairs).getOrThrow()
        val bundle = Bundle()
        bundle.putInt("count", restored)
        callback.safeSuccess(bundle)
    } catch (e: Throwable) {
        callback.safeError(e.toRnsError())
    }
}
